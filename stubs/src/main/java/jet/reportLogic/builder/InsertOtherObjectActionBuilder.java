package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

/**
 * Plain stand-in for the report engine: puts a component into a parent of a sheet, at the index
 * (-1: last) and position (units).
 */
public class InsertOtherObjectActionBuilder {
	private final JetRptReport report;
	private final JetObject parent, child;
	private final int index, x, y;

	public InsertOtherObjectActionBuilder(JetRptReport report, JetObject parent, JetObject child, int index, int x, int y) {
		this.report = report;
		this.parent = parent == null ? report : parent;
		this.child = child;
		this.index = index;
		this.x = x;
		this.y = y;
	}

	public ReportAction build() {
		return new ReportAction() {
			public Vector doAction() {
				if (index < 0)
					parent.add(child);
				else
					parent.add(child, index);
				if (child instanceof JetRptObject) {
					((JetRptObject) child).x.set(x);
					((JetRptObject) child).y.set(y);
				}
				Vector v = new Vector();
				v.add(child);
				return v;
			}
		};
	}
}
