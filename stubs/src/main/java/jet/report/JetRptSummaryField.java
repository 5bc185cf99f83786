package jet.report;

import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a field showing a summary (Function: sum, count, min, max,
 * avg) of a column of a data set.
 */
public class JetRptSummaryField extends JetRptDBField {
	public JetString function = new JetString(this, "Function", "sum");
}
