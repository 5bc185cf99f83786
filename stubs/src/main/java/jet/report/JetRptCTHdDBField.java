package jet.report;

import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a header field of a crosstab, bound to a column.
 */
public class JetRptCTHdDBField extends JetRptField {
	public JetString column = new JetString(this, "Column", "");
}
