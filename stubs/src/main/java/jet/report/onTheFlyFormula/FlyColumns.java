package jet.report.onTheFlyFormula;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.connect.DbValue;
import jet.dataengine.impl.Models;
import jet.dataengine.impl.RowSet;

/**
 * Plain stand-in for the report engine: the formulas and measures made on the fly over a query
 * (see Scope), computed as columns after the query's own. A formula is computed for each row (an
 * aggregate function in it goes over all the rows; a division by zero or a number operator on
 * text gives null); a measure's value in a row is its field's value (count: 1 where the field
 * has one), and its function is the column's own (RowSet.getFunction), taken wherever the
 * column's values are summarized.
 */
public final class FlyColumns {
	private static final List AGGREGATES = Arrays.asList(new String[] {"sum", "count", "avg", "min", "max"});
	private final RowSet set;
	private final Map nodes; // name -> JetRptFlyFormula or JetRptFlyMeasure
	private final Map aggregates = new HashMap(); // "function(argument)" -> its value over all the rows
	private final List computing = new ArrayList(); // the names being computed (a cycle gives null)

	private FlyColumns(RowSet set, Map nodes) {
		this.set = set;
		this.nodes = nodes;
	}

	/**
	 * The rows with a column for each formula and measure (name to node), in the map's order.
	 */
	public static RowSet add(RowSet set, Map nodes) {
		if (nodes.isEmpty())
			return set;
		FlyColumns fly = new FlyColumns(set, nodes);
		List names = new ArrayList(nodes.keySet()), rows = set.getRows();
		int n = set.getColumns().length, k = names.size();
		String[] cols = Arrays.copyOf(set.getColumns(), n + k), functions = new String[n + k];
		int[] types = Arrays.copyOf(set.getSqlTypes(), n + k);
		Object[][] values = new Object[k][rows.size()];
		for (int j = 0; j < k; j++) {
			cols[n + j] = (String) names.get(j);
			boolean text = false;
			for (int r = 0; r < rows.size(); r++) {
				values[j][r] = fly.field(cols[n + j], (DbValue[]) rows.get(r));
				text |= values[j][r] != null && !(values[j][r] instanceof BigDecimal);
			}
			types[n + j] = text ? Types.VARCHAR : Types.DECIMAL;
			Object node = nodes.get(cols[n + j]);
			if (node instanceof JetRptFlyMeasure)
				functions[n + j] = ((JetRptFlyMeasure) node).getFunction();
		}
		List out = new ArrayList();
		for (int r = 0; r < rows.size(); r++) {
			DbValue[] row = Arrays.copyOf((DbValue[]) rows.get(r), n + k);
			for (int j = 0; j < k; j++)
				row[n + j] = DbValue.create(types[n + j], values[j][r]);
			out.add(row);
		}
		return new RowSet(cols, types, out, functions);
	}

	/** The value of the field (a column, formula or measure) in the row: a BigDecimal, text or null. */
	private Object field(String name, DbValue[] row) {
		Object node = nodes.get(name);
		if (node == null) {
			int c = set.indexOf(name);
			Object v = c < 0 ? null : row[c].getObject();
			return v == null ? null : v instanceof Number ? new BigDecimal(v.toString()) : v.toString();
		}
		if (computing.contains(name))
			return null;
		computing.add(name);
		try {
			if (node instanceof JetRptFlyFormula)
				return new Reader(((JetRptFlyFormula) node).getJetUFormula().getExpression(), row).all();
			JetRptFlyMeasure m = (JetRptFlyMeasure) node;
			Object v = field(m.getColumn(), row);
			return v != null && m.getFunction().equals("count") ? BigDecimal.ONE : v;
		} finally {
			computing.remove(name);
		}
	}

	private static DbValue dbValue(Object v) {
		return DbValue.create(v instanceof BigDecimal ? Types.DECIMAL : Types.VARCHAR, v);
	}

	/** Computes a formula (its grammar is checked by Scope) for one row. */
	private final class Reader {
		private final String s;
		private final DbValue[] row;
		private int pos;

		Reader(String s, DbValue[] row) {
			this.s = s;
			this.row = row;
		}

		Object all() {
			Object v = expression();
			skip();
			if (pos < s.length())
				throw new IllegalArgumentException("Unexpected '" + s.charAt(pos) + "' in the formula " + s);
			return v;
		}

		private Object expression() {
			Object v = term();
			for (skip(); pos < s.length() && "+-".indexOf(s.charAt(pos)) >= 0; skip())
				v = apply(s.charAt(pos++), v, term());
			return v;
		}

		private Object term() {
			Object v = unary();
			for (skip(); pos < s.length() && "*/".indexOf(s.charAt(pos)) >= 0; skip())
				v = apply(s.charAt(pos++), v, unary());
			return v;
		}

		private Object unary() {
			skip();
			if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+'))
				return s.charAt(pos++) == '-' ? apply('-', BigDecimal.ZERO, unary()) : unary();
			char c = s.charAt(pos);
			if (c == '(') {
				pos++;
				Object v = expression();
				expect(')');
				return v;
			}
			if (c == '\'') {
				int end = s.indexOf('\'', pos + 1);
				String text = s.substring(pos + 1, end);
				pos = end + 1;
				return text;
			}
			if (Character.isDigit(c) || c == '.') {
				int start = pos;
				while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.'))
					pos++;
				return new BigDecimal(s.substring(start, pos));
			}
			if (c == '@') {
				pos++;
				String name;
				if (pos < s.length() && s.charAt(pos) == '"') {
					int end = s.indexOf('"', pos + 1);
					name = s.substring(pos + 1, end);
					pos = end + 1;
				} else
					name = word();
				return field(name, row);
			}
			return function(word().toLowerCase());
		}

		private Object function(String f) {
			skip();
			expect('(');
			List args = new ArrayList();
			int start = pos;
			skip();
			if (pos < s.length() && s.charAt(pos) == ')')
				pos++;
			else {
				args.add(expression());
				for (skip(); s.charAt(pos) == ','; skip()) {
					pos++;
					args.add(expression());
				}
				expect(')');
			}
			if (AGGREGATES.contains(f))
				return aggregate(f, s.substring(start, pos - 1));
			BigDecimal x = args.isEmpty() || !(args.get(0) instanceof BigDecimal) ? null : (BigDecimal) args.get(0);
			if (x == null)
				return null;
			if (f.equals("abs"))
				return x.abs();
			int scale = args.size() > 1 && args.get(1) instanceof BigDecimal ? ((BigDecimal) args.get(1)).intValue() : 0;
			return x.setScale(scale, RoundingMode.HALF_UP);
		}

		/** The function over the argument computed for each row. */
		private Object aggregate(String f, String argument) {
			String key = f + "(" + argument + ")";
			if (!aggregates.containsKey(key)) {
				List vs = new ArrayList();
				for (int r = 0; argument.trim().length() > 0 && r < set.getRows().size(); r++)
					vs.add(dbValue(new Reader(argument, (DbValue[]) set.getRows().get(r)).all()));
				Object v = argument.trim().length() == 0 ? (f.equals("count") ? set.getRows().size() : null) : Models.aggregate(vs, f);
				aggregates.put(key, v == null ? null : v instanceof Number ? new BigDecimal(v.toString()) : v.toString());
			}
			return aggregates.get(key);
		}

		private Object apply(char op, Object a, Object b) {
			if (a == null || b == null)
				return null;
			if (op == '+' && (a instanceof String || b instanceof String))
				return a.toString() + b;
			if (!(a instanceof BigDecimal) || !(b instanceof BigDecimal))
				return null;
			BigDecimal x = (BigDecimal) a, y = (BigDecimal) b;
			switch (op) {
			case '+':
				return x.add(y);
			case '-':
				return x.subtract(y);
			case '*':
				return x.multiply(y);
			default:
				if (y.signum() == 0)
					return null;
				BigDecimal q = x.divide(y, 10, RoundingMode.HALF_UP).stripTrailingZeros();
				return q.scale() < 0 ? q.setScale(0) : q;
			}
		}

		private String word() {
			int start = pos;
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_'))
				pos++;
			return s.substring(start, pos);
		}

		private void expect(char c) {
			skip();
			if (pos >= s.length() || s.charAt(pos) != c)
				throw new IllegalArgumentException("'" + c + "' expected in the formula " + s);
			pos++;
		}

		private void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}
	}
}
