package jet.report.table;

import jet.controls.JetString;
import jet.report.JetRptDataContainer;

/**
 * Plain stand-in for the report engine: a table. Columns lists the data set columns it shows
 * (comma separated), GroupBy the column its rows are grouped by (empty for none).
 */
public class JetRptNewTable extends JetRptDataContainer {
	public JetString columns = new JetString(this, "Columns", "");
	public JetString groupBy = new JetString(this, "GroupBy", "");
}
