package jet.universe;

/**
 * Plain stand-in for the report engine: the JDBC connection settings of a catalog data source.
 */
public class JetUJDBCConnection extends JetUConnection {
	private final String url;
	private final String driver;
	final String user;
	final String password;

	public JetUJDBCConnection(String resourceName, String driver, String url, String user, String password) {
		super(resourceName);
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getJdbcDriver() {
		return driver;
	}

	public String getURL() {
		return url;
	}
}
