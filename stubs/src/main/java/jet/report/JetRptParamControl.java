package jet.report;

import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a control that asks for the value of one parameter
 * (Parameter) of the catalog.
 */
public class JetRptParamControl extends JetRptField {
	public JetString parameter = new JetString(this, "Parameter", "");
	public JetString dataSource = new JetString(this, "DataSource", "");
}
