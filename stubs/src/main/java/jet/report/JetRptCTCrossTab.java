package jet.report;

import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a crosstab. RowField and ColumnField name the data set
 * columns of its row and column headers (comma separated, outer first), Measure the aggregated
 * columns (comma separated) and Aggregate the function (sum, count, min, max, avg).
 */
public class JetRptCTCrossTab extends JetRptDataContainer {
	public JetString rowField = new JetString(this, "RowField", "");
	public JetString columnField = new JetString(this, "ColumnField", "");
	public JetString measure = new JetString(this, "Measure", "");
	public JetString aggregate = new JetString(this, "Aggregate", "sum");
}
