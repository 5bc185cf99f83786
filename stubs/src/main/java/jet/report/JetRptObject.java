package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * Plain stand-in for the report engine: a component of a report sheet. Every component has a
 * position and a size in units (see guitools.toolkit.Unit), and a Visible property (false: hidden).
 */
public class JetRptObject extends JetObject {
	public JetUnitNumber x = new JetUnitNumber(this, "X", 0);
	public JetUnitNumber y = new JetUnitNumber(this, "Y", 0);
	public JetUnitNumber width = new JetUnitNumber(this, "Width", 0);
	public JetUnitNumber height = new JetUnitNumber(this, "Height", 0);
	public JetBoolean visible = new JetBoolean(this, "Visible", true);

	public JetRptObject() {
	}

	public JetRptObject(String instName) {
		super(instName);
	}

	/**
	 * The report set this component belongs to, or null while it is not in one.
	 */
	public jet.reportset.JetRptReportSet getReportSet() {
		JetObject o = this;
		while (o != null && !(o instanceof jet.reportset.JetRptReportSet))
			o = o.getParent();
		return (jet.reportset.JetRptReportSet) o;
	}
}
