package jet.universe;

/**
 * Plain stand-in for the report engine: catalog helpers.
 */
public class UniverseUtil {
	/**
	 * True when the query can run on a connection the user gives (a query with SQL).
	 */
	public static boolean supportUserConnection(JetUQueriable q) {
		return q != null && q.getSql() != null;
	}
}
