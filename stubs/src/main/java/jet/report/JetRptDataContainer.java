package jet.report;

import jet.controls.JetString;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

/**
 * Plain stand-in for the report engine: a component that shows the rows of a data set (table,
 * chart, crosstab). DataSet names the report set's data set.
 */
public class JetRptDataContainer extends JetRptObject {
	public JetString dataSet = new JetString(this, "DataSet", "");

	public JetRptDataSet getDataSet() {
		JetRptReportSet rs = getReportSet();
		return rs == null ? null : rs.getDataSet(dataSet.get());
	}

	/**
	 * The title child of this container, or null.
	 */
	public JetRptTitleTextField getTitleObject() {
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof JetRptTitleTextField)
				return (JetRptTitleTextField) children.get(i);
		return null;
	}
}
