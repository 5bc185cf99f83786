package jet.dataengine.api.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;

/**
 * Plain stand-in for the report engine: where the rows of a dynamic query come from: a result
 * set, an external runner, a connection, JDBC settings or connection properties, for a catalog
 * query and its where condition.
 */
public class DataDescription {
	private final Object source;
	private final CatalogKey catalog;
	private final String dataSource, query, where;

	private DataDescription(Object source, CatalogKey catalog, String dataSource, String query, String where) {
		this.source = source;
		this.catalog = catalog;
		this.dataSource = dataSource;
		this.query = query;
		this.where = where;
	}

	public static DataDescription create(ResultSet rs, CatalogKey catalog, String dataSource, String query,
			MappingNameBindInfo[] binds) throws DSException {
		if (rs == null)
			throw new DSException("No result set");
		return new DataDescription(rs, catalog, dataSource, query, null);
	}

	public static DataDescription create(Object runner, CatalogKey catalog, String dataSource, String query)
			throws DSException {
		if (runner == null)
			throw new DSException("No query runner");
		return new DataDescription(runner, catalog, dataSource, query, null);
	}

	public static DataDescription create(Connection con, CatalogKey catalog, String dataSource, String query, String where,
			String whereName, String whereCatalog) throws SQLException, DSException {
		if (con == null || con.isClosed())
			throw new DSException("No open connection");
		return new DataDescription(con, catalog, dataSource, query, where);
	}

	public static DataDescription create(String driver, String url, String user, String password, CatalogKey catalog,
			String dataSource, String query, String where, String whereName, String whereCatalog) throws DSException {
		if (url == null)
			throw new DSException("No JDBC url");
		Properties p = new Properties();
		p.setProperty("url", url);
		if (driver != null)
			p.setProperty("driver", driver);
		if (user != null)
			p.setProperty("user", user);
		if (password != null)
			p.setProperty("password", password);
		return new DataDescription(p, catalog, dataSource, query, where);
	}

	public static DataDescription create(Properties connection, CatalogKey catalog, String dataSource, String query,
			String where, String whereName, String whereCatalog) throws DSException {
		if (connection == null)
			throw new DSException("No connection properties");
		return new DataDescription(connection, catalog, dataSource, query, where);
	}
}
