package jet.report.tabular;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: a cell of a tabular, at grid column StartX and row StartY.
 */
public class JetRptTabularCell extends JetRptObject {
	public JetNumber startX = new JetNumber(this, "StartX", 0);
	public JetNumber startY = new JetNumber(this, "StartY", 0);
}
