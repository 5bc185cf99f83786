package jet.report.tabular;

import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: a cell of a tabular, at grid column StartX and row StartY,
 * over ColSpan grid columns and RowSpan grid rows, with its background and the line styles of its
 * four sides.
 */
public class JetRptTabularCell extends JetRptObject {
	public JetNumber startX = new JetNumber(this, "StartX", 0);
	public JetNumber startY = new JetNumber(this, "StartY", 0);
	public JetNumber colSpan = new JetNumber(this, "ColSpan", 1);
	public JetNumber rowSpan = new JetNumber(this, "RowSpan", 1);
	public JetColor background = new JetColor(this, "Background", null);
	public JetNumber topLine = new JetNumber(this, "TopLine", 0);
	public JetNumber bottomLine = new JetNumber(this, "BottomLine", 0);
	public JetNumber leftLine = new JetNumber(this, "LeftLine", 0);
	public JetNumber rightLine = new JetNumber(this, "RightLine", 0);
}
