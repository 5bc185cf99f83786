package jet.universe;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the report engine: a data source of a catalog: its JDBC connection, the
 * script that makes its data and its named queries (SQL in which @NAME stands for the value of
 * parameter NAME).
 */
public class JetUDatabase {
	private final String name;
	private final JetUJDBCConnection connection;
	private final String script;
	private final Map queries = new LinkedHashMap();

	public JetUDatabase(String name, JetUJDBCConnection connection, String script) {
		this.name = name;
		this.connection = connection;
		this.script = script;
	}

	public String getName() {
		return name;
	}

	public JetUConnection getConnection() {
		return connection;
	}

	/**
	 * The real path of the data script, or null.
	 */
	public String getScript() {
		return script;
	}

	public Map getQueries() {
		return queries;
	}
}
