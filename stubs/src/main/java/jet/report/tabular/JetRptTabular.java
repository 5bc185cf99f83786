package jet.report.tabular;

import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: a tabular (a grid of cells holding components).
 */
public class JetRptTabular extends JetRptObject {
	public JetRptTabularCell[] getTabularCells() {
		java.util.List cells = new java.util.ArrayList();
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof JetRptTabularCell)
				cells.add(children.get(i));
		return (JetRptTabularCell[]) cells.toArray(new JetRptTabularCell[cells.size()]);
	}
}
