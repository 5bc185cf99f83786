package jet.report;

/**
 * Plain stand-in for the report engine: a panel (row) of a table: its header, detail or footer row
 * or a group's header or footer.
 */
public class JetRptGroupPanel extends JetRptObject {
	public jet.controls.JetColor background = new jet.controls.JetColor(this, "Background", null);
}
