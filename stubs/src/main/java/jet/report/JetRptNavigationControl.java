package jet.report;

import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a page navigation control; ButtonOrder lists its buttons
 * (comma separated numbers) in the order shown.
 */
public class JetRptNavigationControl extends JetRptObject {
	public JetString buttonOrder = new JetString(this, "ButtonOrder", "");
}
