package jet.dataengine.api.query;

import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: a raw data query of a catalog query.
 */
public class JDataSourceQuery extends JRawDataQuery {
	private JetUUniverse catalog;
	private String dataSourceName, queryName;

	public void setCatalog(JetUUniverse catalog) {
		this.catalog = catalog;
	}

	public void setDataSourceName(String name) {
		this.dataSourceName = name;
	}

	public void setQueryName(String name) {
		this.queryName = name;
	}
}
