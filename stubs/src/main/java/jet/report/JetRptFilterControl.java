package jet.report;

import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: an on-screen filter control over a column.
 */
public class JetRptFilterControl extends JetRptObject {
	public JetString column = new JetString(this, "Column", "");
	public JetString title = new JetString(this, "Title", "");
}
