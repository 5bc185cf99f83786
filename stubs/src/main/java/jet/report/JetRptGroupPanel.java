package jet.report;

/**
 * Plain stand-in for the report engine: a panel (row) of a table: its header, detail or footer row
 * or a group's header or footer, with its background and the line styles of its four sides.
 */
public class JetRptGroupPanel extends JetRptObject {
	public jet.controls.JetColor background = new jet.controls.JetColor(this, "Background", null);
	public jet.controls.JetNumber topLine = new jet.controls.JetNumber(this, "TopLine", 0);
	public jet.controls.JetNumber bottomLine = new jet.controls.JetNumber(this, "BottomLine", 0);
	public jet.controls.JetNumber leftLine = new jet.controls.JetNumber(this, "LeftLine", 0);
	public jet.controls.JetNumber rightLine = new jet.controls.JetNumber(this, "RightLine", 0);
}
