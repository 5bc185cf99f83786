package jet.universe;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in for the report engine: a catalog: its data sources (JetUDatabase) with their
 * queries, and its parameters (JetUParameter). Loaded by jet.rptservice.util.ResourceLoader. The
 * first connection to a data source's JDBC url in this process runs the data source's script.
 */
public class JetUUniverse {
	private static final Set scriptsRun = new HashSet();
	private final String name;
	private final String path;
	private final Map databases = new LinkedHashMap();
	private final Map parameters = new LinkedHashMap();
	private final Map wherePortions = new LinkedHashMap();
	private int refs;

	public JetUUniverse(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	/**
	 * The real path of the catalog file.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * The catalog's qualified name: its file path.
	 */
	public String getQualifyName() {
		return path;
	}

	public void addDatabase(JetUDatabase db) {
		databases.put(db.getName().toUpperCase(), db);
	}

	public String[] getDataSourceNames() {
		List l = new ArrayList();
		for (Object o : databases.values())
			l.add(((JetUDatabase) o).getName());
		return (String[]) l.toArray(new String[l.size()]);
	}

	/**
	 * The data source of that name (ignoring case), or null.
	 */
	public JetUDatabase getDatabase(String ds) {
		return ds == null ? null : (JetUDatabase) databases.get(ds.toUpperCase());
	}

	public String[] getQueryNames(String ds) {
		JetUDatabase db = getDatabase(ds);
		return db == null ? new String[0] : (String[]) db.getQueries().keySet().toArray(new String[0]);
	}

	/**
	 * The query of that data source and name (ignoring case), or null.
	 */
	public JetUQueriable getQueriableByResourceName(String ds, String query) {
		JetUDatabase db = getDatabase(ds);
		if (db == null || query == null)
			return null;
		for (Object o : db.getQueries().entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (((String) e.getKey()).equalsIgnoreCase(query))
				return new JetUQueriable(db.getName(), (String) e.getKey(), (String) e.getValue());
		}
		return null;
	}

	public void addParameter(JetUParameter p) {
		parameters.put(p.getName().toUpperCase(), p);
	}

	/**
	 * The parameters (JetUParameter) in definition order.
	 */
	public List getParameters() {
		return new ArrayList(parameters.values());
	}

	public JetUParameter getParameter(String name) {
		return name == null ? null : (JetUParameter) parameters.get(name.toUpperCase());
	}

	public void addWherePortion(String name, String where) {
		wherePortions.put(name, where);
	}

	/**
	 * A named where condition of the catalog, or null.
	 */
	public String getWherePortion(String name) {
		return (String) wherePortions.get(name);
	}

	/**
	 * Opens a JDBC connection to the data source; the first one to its url in this process runs
	 * the data source's script.
	 */
	public Connection getConnection(String ds) throws SQLException {
		JetUDatabase db = getDatabase(ds);
		if (db == null)
			throw new SQLException("No data source " + ds + " in catalog " + name);
		JetUJDBCConnection c = (JetUJDBCConnection) db.getConnection();
		Connection con = DriverManager.getConnection(c.getURL(), c.user, c.password);
		synchronized (scriptsRun) {
			if (db.getScript() != null && scriptsRun.add(c.getURL())) {
				try {
					runScript(con, db.getScript());
				} catch (SQLException | IOException e) {
					scriptsRun.remove(c.getURL());
					con.close();
					throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
				}
			}
		}
		return con;
	}

	/**
	 * Runs the statements of the script, separated by ';' at the end of a line; lines starting
	 * with "--" are comments.
	 */
	private static void runScript(Connection con, String script) throws IOException, SQLException {
		List lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		try (Statement st = con.createStatement()) {
			for (Object o : lines) {
				String line = ((String) o).trim();
				if (line.startsWith("--") || line.length() == 0)
					continue;
				sb.append(line).append('\n');
				if (line.endsWith(";")) {
					st.execute(sb.substring(0, sb.lastIndexOf(";")));
					sb.setLength(0);
				}
			}
			if (sb.toString().trim().length() > 0)
				st.execute(sb.toString());
		}
	}

	private final Map queryColumns = new java.util.HashMap();

	/**
	 * (new) The columns of a query and their SQL types (a RowSet without rows), read from the
	 * JDBC metadata of its statement (each parameter marker @NAME taken as NULL); kept once read.
	 * 
	 * @throws SQLException for an unknown query or a statement the database refuses
	 */
	public jet.dataengine.impl.RowSet getQueryColumns(String ds, String query) throws SQLException {
		JetUQueriable q = getQueriableByResourceName(ds, query);
		if (q == null)
			throw new SQLException("No query " + ds + "." + query + " in catalog " + name);
		String key = q.getDataSourceName().toUpperCase() + "\n" + q.getName().toUpperCase();
		synchronized (queryColumns) {
			jet.dataengine.impl.RowSet cols = (jet.dataengine.impl.RowSet) queryColumns.get(key);
			if (cols != null)
				return cols;
		}
		try (Connection con = getConnection(ds);
				java.sql.PreparedStatement ps = con.prepareStatement(q.getSql().replaceAll("@[A-Za-z_][A-Za-z0-9_]*", "NULL"))) {
			java.sql.ResultSetMetaData md = ps.getMetaData();
			if (md == null)
				throw new SQLException("No columns of the query " + ds + "." + query);
			String[] names = new String[md.getColumnCount()];
			int[] types = new int[names.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = md.getColumnLabel(i + 1);
				types[i] = md.getColumnType(i + 1);
			}
			jet.dataengine.impl.RowSet cols = new jet.dataengine.impl.RowSet(names, types, new ArrayList());
			synchronized (queryColumns) {
				queryColumns.put(key, cols);
			}
			return cols;
		}
	}

	public synchronized void refer() {
		refs++;
	}

	/**
	 * Releases one reference; the catalog keeps no connection open, so nothing else is freed.
	 */
	public synchronized void free() {
		if (refs > 0)
			refs--;
	}
}
