package jet.report;

import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a field showing the value of a column (Column) of a data
 * set (DataSet) of the report set.
 */
public class JetRptDBField extends JetRptField {
	public JetString column = new JetString(this, "Column", "");
	public JetString dataSet = new JetString(this, "DataSet", "");
}
