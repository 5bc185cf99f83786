package jet.dataengine.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * Plain stand-in for the report engine: the rows a query returned: column names, their SQL
 * types and the rows, each an array of DbValue in column order.
 */
public class RowSet {
	private static final Pattern MARKER = Pattern.compile("@([A-Za-z_][A-Za-z0-9_]*)");
	private final String[] columns;
	private final int[] sqlTypes;
	private final List rows;
	private final String[] functions;

	public RowSet(String[] columns, int[] sqlTypes, List rows) {
		this(columns, sqlTypes, rows, null);
	}

	/**
	 * (new) functions: the aggregate function each column has of its own (a measure made on the
	 * fly), else null.
	 */
	public RowSet(String[] columns, int[] sqlTypes, List rows, String[] functions) {
		this.columns = columns;
		this.sqlTypes = sqlTypes;
		this.rows = Collections.unmodifiableList(rows);
		this.functions = functions;
	}

	/**
	 * Runs the SQL on the connection: each @NAME marker becomes a JDBC parameter bound to the
	 * value(s) of parameter NAME (a multiple-value parameter gets one ? per value); a marker of
	 * no parameter stays as it is.
	 */
	public static RowSet query(Connection con, String sql, Map params) throws SQLException {
		List binds = new ArrayList();
		StringBuffer sb = new StringBuffer();
		Matcher m = MARKER.matcher(sql);
		while (m.find()) {
			ParamDesc p = params == null ? null : (ParamDesc) params.get(m.group(1).toUpperCase());
			if (p == null) {
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
				continue;
			}
			DbValue[] vs = p.getValueArray();
			if (vs.length == 0)
				vs = new DbValue[] {null};
			StringBuilder q = new StringBuilder();
			for (int i = 0; i < vs.length; i++) {
				q.append(i == 0 ? "?" : ", ?");
				binds.add(vs[i]);
			}
			m.appendReplacement(sb, q.toString());
		}
		m.appendTail(sb);
		try (PreparedStatement ps = con.prepareStatement(sb.toString())) {
			for (int i = 0; i < binds.size(); i++) {
				DbValue v = (DbValue) binds.get(i);
				if (v == null || v.isNull())
					ps.setObject(i + 1, null);
				else
					ps.setObject(i + 1, v.getObject());
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				int n = md.getColumnCount();
				String[] cols = new String[n];
				int[] types = new int[n];
				for (int i = 0; i < n; i++) {
					cols[i] = md.getColumnLabel(i + 1);
					types[i] = md.getColumnType(i + 1);
				}
				List rows = new ArrayList();
				while (rs.next()) {
					DbValue[] row = new DbValue[n];
					for (int i = 0; i < n; i++)
						row[i] = DbValue.create(types[i], rs.getObject(i + 1));
					rows.add(row);
				}
				return new RowSet(cols, types, rows);
			}
		}
	}

	public String[] getColumns() {
		return columns;
	}

	public int[] getSqlTypes() {
		return sqlTypes;
	}

	/**
	 * The rows (DbValue[]); the list cannot be changed.
	 */
	public List getRows() {
		return rows;
	}

	/**
	 * (new) The aggregate function the column has of its own, or null.
	 */
	public String getFunction(int column) {
		return functions == null ? null : functions[column];
	}

	/**
	 * The index of the column (ignoring case), or -1.
	 */
	public int indexOf(String column) {
		if (column != null)
			for (int i = 0; i < columns.length; i++)
				if (columns[i].equalsIgnoreCase(column.trim()))
					return i;
		return -1;
	}
}
