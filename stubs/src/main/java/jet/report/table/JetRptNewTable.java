package jet.report.table;

import jet.controls.JetString;
import jet.report.JetRptDataContainer;

/**
 * Plain stand-in for the report engine: a table. Columns lists the data set columns of its
 * detail (comma separated; empty: all columns of the data set), GroupBy the columns its rows are
 * grouped by (comma separated, outer group first; empty for none). The table shows a column for
 * each group and then the detail columns; ColumnWidths holds their widths in units (comma
 * separated; empty: the table's width shared evenly). Aggregates lists the summaries each group
 * and the whole table show, as function(COLUMN) (sum, count, min, max, avg), comma separated.
 */
public class JetRptNewTable extends JetRptDataContainer {
	public JetString columns = new JetString(this, "Columns", "");
	public JetString groupBy = new JetString(this, "GroupBy", "");
	public JetString aggregates = new JetString(this, "Aggregates", "");
	public JetString columnWidths = new JetString(this, "ColumnWidths", "");
}
