package jet.report.tabular;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: a cell of a tabular, at grid column StartX and row StartY,
 * over ColSpan grid columns and RowSpan grid rows.
 */
public class JetRptTabularCell extends JetRptObject {
	public JetNumber startX = new JetNumber(this, "StartX", 0);
	public JetNumber startY = new JetNumber(this, "StartY", 0);
	public JetNumber colSpan = new JetNumber(this, "ColSpan", 1);
	public JetNumber rowSpan = new JetNumber(this, "RowSpan", 1);
}
