package jet.universe;

/**
 * Plain stand-in for the report engine: a query of a catalog data source.
 */
public class JetUQueriable {
	private final String dataSource;
	private final String name;
	private final String sql;

	public JetUQueriable(String dataSource, String name, String sql) {
		this.dataSource = dataSource;
		this.name = name;
		this.sql = sql;
	}

	public String getDataSourceName() {
		return dataSource;
	}

	public String getName() {
		return name;
	}

	public String getSql() {
		return sql;
	}
}
