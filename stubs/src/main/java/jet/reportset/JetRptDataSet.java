package jet.reportset;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Plain stand-in for the report engine: a data set of a report set, naming the catalog data
 * source and the query whose rows it holds when the report runs.
 */
public class JetRptDataSet extends JetObject {
	public JetString dataSource = new JetString(this, "DataSource", "");
	public JetString query = new JetString(this, "Query", "");

	public JetRptDataSet() {
	}

	public JetRptDataSet(String instName) {
		super(instName);
	}

	public String getDataSourceName() {
		return dataSource.get();
	}

	public String getQueryName() {
		return query.get();
	}
}
