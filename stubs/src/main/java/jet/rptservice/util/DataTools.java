/*
 * Tests whether a where text or where name is non-blank, and binds each result column, by
 * position, to its label.
 */
package jet.rptservice.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.query.MappingNameBindInfo;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: data helpers.
 */
public class DataTools {
	/**
	 * True when a where condition is given (as text or by name).
	 */
	public static boolean hasWhereStr(String where, String whereName, String whereCatalog) {
		return (where != null && where.trim().length() > 0) || (whereName != null && whereName.trim().length() > 0);
	}

	/**
	 * Binds each column of the result set to the mapping name of its label.
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rs, Object columns, JetUUniverse catalog,
			String dataSource, String query) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		MappingNameBindInfo[] b = new MappingNameBindInfo[md.getColumnCount()];
		for (int i = 0; i < b.length; i++)
			b[i] = new MappingNameBindInfo(i + 1, md.getColumnLabel(i + 1));
		return b;
	}
}
