package jet.dataengine.api.expression;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import jet.connect.DbValue;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: reads conditions from text. The text is a condition
 * like <code>REGION = 'East' and (AMOUNT &gt; 100 or PRODUCT in ('A', 'B'))</code>: a column
 * name, an operator (=, &lt;&gt;, &gt;, &gt;=, &lt;, &lt;=, like, not like, in, not in,
 * between .. and .., not between, is null, is not null) and values (quoted text or numbers),
 * joined with and, or, not and parentheses. Like uses % and _ as wildcards. A value compares as a
 * number when both sides are numbers, else as text.
 */
public class ExpressionToolKit {
	/**
	 * Reads the condition text; the catalog, data source, query and formulas are not needed by this
	 * reader. Malformed text throws IllegalArgumentException naming the fault.
	 */
	public static IExpression parseStringToIExpression(String text, JetUUniverse catalog, String dataSource,
			String query, JetUFormula[] formulas) {
		try {
			return parse(text);
		} catch (ConditionException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Reads the condition text; malformed text throws ConditionException.
	 */
	public static IExpression parse(String text) throws ConditionException {
		if (text == null)
			throw new ConditionException("No condition");
		Parser p = new Parser(tokenize(text));
		IExpression e = p.or();
		if (p.pos < p.tokens.size())
			throw new ConditionException("Unexpected '" + p.tokens.get(p.pos) + "' in condition: " + text);
		return e;
	}

	private static List tokenize(String s) throws ConditionException {
		List l = new ArrayList();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '\'') {
				StringBuilder sb = new StringBuilder();
				i++;
				while (true) {
					if (i >= s.length())
						throw new ConditionException("Unclosed quote in condition: " + s);
					if (s.charAt(i) == '\'') {
						if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
							sb.append('\'');
							i += 2;
							continue;
						}
						i++;
						break;
					}
					sb.append(s.charAt(i++));
				}
				l.add(new Literal(sb.toString()));
			} else if ("(),".indexOf(c) >= 0) {
				l.add(String.valueOf(c));
				i++;
			} else if ("<>=!".indexOf(c) >= 0) {
				int j = i + 1;
				while (j < s.length() && "<>=".indexOf(s.charAt(j)) >= 0)
					j++;
				String op = s.substring(i, j);
				if (op.equals("!="))
					op = "<>";
				if (!(op.equals("=") || op.equals("<>") || op.equals(">") || op.equals(">=") || op.equals("<")
						|| op.equals("<=")))
					throw new ConditionException("Unknown operator " + op + " in condition: " + s);
				l.add(op);
				i = j;
			} else {
				int j = i;
				while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "(),<>=!'".indexOf(s.charAt(j)) < 0)
					j++;
				l.add(s.substring(i, j));
				i = j;
			}
		}
		return l;
	}

	private static final class Literal {
		final String text;

		Literal(String text) {
			this.text = text;
		}

		public String toString() {
			return "'" + text + "'";
		}
	}

	private static final class Parser {
		final List tokens;
		int pos;

		Parser(List tokens) {
			this.tokens = tokens;
		}

		Object peek() {
			return pos < tokens.size() ? tokens.get(pos) : null;
		}

		boolean word(String w) {
			Object t = peek();
			if (t instanceof String && ((String) t).equalsIgnoreCase(w)) {
				pos++;
				return true;
			}
			return false;
		}

		void expect(String w) throws ConditionException {
			if (!word(w))
				throw new ConditionException("Expected '" + w + "' but found " + (peek() == null ? "the end" : "'" + peek() + "'"));
		}

		IExpression or() throws ConditionException {
			IExpression e = and();
			while (word("or"))
				e = new Logic(false, e, and());
			return e;
		}

		IExpression and() throws ConditionException {
			IExpression e = not();
			while (word("and"))
				e = new Logic(true, e, not());
			return e;
		}

		IExpression not() throws ConditionException {
			if (word("not"))
				return new Not(not());
			if (word("(")) {
				IExpression e = or();
				expect(")");
				return e;
			}
			return condition();
		}

		IExpression condition() throws ConditionException {
			Object t = peek();
			if (!(t instanceof String) || "(),".indexOf(((String) t).charAt(0)) >= 0)
				throw new ConditionException("Expected a column but found " + (t == null ? "the end" : "'" + t + "'"));
			String column = (String) t;
			pos++;
			boolean neg = false;
			if (word("is")) {
				neg = word("not");
				expect("null");
				return new Condition(column, neg ? "is not null" : "is null", new Object[0]);
			}
			if (word("not"))
				neg = true;
			if (word("like"))
				return new Condition(column, neg ? "not like" : "like", new Object[] {value()});
			if (word("in")) {
				expect("(");
				List vs = new ArrayList();
				vs.add(value());
				while (word(","))
					vs.add(value());
				expect(")");
				return new Condition(column, neg ? "not in" : "in", vs.toArray());
			}
			if (word("between")) {
				Object a = value();
				expect("and");
				return new Condition(column, neg ? "not between" : "between", new Object[] {a, value()});
			}
			if (neg)
				throw new ConditionException("Expected like, in or between after not");
			Object op = peek();
			if (!(op instanceof String) || "= <> > >= < <=".indexOf((String) op) < 0 || ((String) op).length() == 0
					|| Character.isLetterOrDigit(((String) op).charAt(0)))
				throw new ConditionException("Expected an operator after " + column + " but found "
						+ (op == null ? "the end" : "'" + op + "'"));
			pos++;
			return new Condition(column, (String) op, new Object[] {value()});
		}

		Object value() throws ConditionException {
			Object t = peek();
			if (t instanceof Literal) {
				pos++;
				return ((Literal) t).text;
			}
			if (t instanceof String) {
				try {
					BigDecimal d = new BigDecimal((String) t);
					pos++;
					return d;
				} catch (NumberFormatException e) {
					// not a number
				}
			}
			throw new ConditionException("Expected a value but found " + (t == null ? "the end" : "'" + t + "'"));
		}
	}

	/**
	 * (new, as the conditions below) "a and b" or "a or b".
	 */
	public static final class Logic implements IExpression {
		private static final long serialVersionUID = 1L;
		final boolean and;
		final IExpression a, b;

		public boolean isAnd() {
			return and;
		}

		public IExpression getLeft() {
			return a;
		}

		public IExpression getRight() {
			return b;
		}

		Logic(boolean and, IExpression a, IExpression b) {
			this.and = and;
			this.a = a;
			this.b = b;
		}

		public boolean accept(String[] columns, DbValue[] row) {
			return and ? a.accept(columns, row) && b.accept(columns, row) : a.accept(columns, row) || b.accept(columns, row);
		}

		public String toString() {
			return "(" + a + (and ? " and " : " or ") + b + ")";
		}
	}

	/** "not a". */
	public static final class Not implements IExpression {
		private static final long serialVersionUID = 1L;
		final IExpression a;

		public IExpression getOperand() {
			return a;
		}

		Not(IExpression a) {
			this.a = a;
		}

		public boolean accept(String[] columns, DbValue[] row) {
			return !a.accept(columns, row);
		}

		public String toString() {
			return "not " + a;
		}
	}

	/** A column, an operator (its text, as OperatorTypes gives it) and the values (String or BigDecimal). */
	public static final class Condition implements IExpression {
		private static final long serialVersionUID = 1L;
		final String column, op;
		final Object[] values;

		public String getColumn() {
			return column;
		}

		public String getOperator() {
			return op;
		}

		public Object[] getValues() {
			return values.clone();
		}

		Condition(String column, String op, Object[] values) {
			this.column = column;
			this.op = op;
			this.values = values;
		}

		public boolean accept(String[] columns, DbValue[] row) {
			int i = -1;
			for (int k = 0; k < columns.length; k++)
				if (columns[k].equalsIgnoreCase(column))
					i = k;
			if (i < 0)
				throw new IllegalArgumentException("No column " + column + " for the condition " + this);
			DbValue v = row[i];
			Object o = v == null ? null : v.getObject();
			if (op.equals("is null"))
				return o == null;
			if (op.equals("is not null"))
				return o != null;
			if (o == null)
				return false;
			if (op.equals("like") || op.equals("not like"))
				return like(o.toString(), values[0].toString()) == op.equals("like");
			if (op.equals("in") || op.equals("not in")) {
				boolean in = false;
				for (int k = 0; k < values.length; k++)
					in |= compare(o, values[k]) == 0;
				return in == op.equals("in");
			}
			if (op.equals("between") || op.equals("not between"))
				return (compare(o, values[0]) >= 0 && compare(o, values[1]) <= 0) == op.equals("between");
			int c = compare(o, values[0]);
			if (op.equals("="))
				return c == 0;
			if (op.equals("<>"))
				return c != 0;
			if (op.equals(">"))
				return c > 0;
			if (op.equals(">="))
				return c >= 0;
			if (op.equals("<"))
				return c < 0;
			return c <= 0;
		}

		private static int compare(Object o, Object value) {
			if (o instanceof Number) {
				try {
					BigDecimal a = o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString());
					return a.compareTo(new BigDecimal(value.toString().trim()));
				} catch (NumberFormatException e) {
					// compare as text
				}
			}
			return o.toString().compareTo(value.toString());
		}

		private static boolean like(String s, String pattern) {
			StringBuilder re = new StringBuilder();
			for (int k = 0; k < pattern.length(); k++) {
				char c = pattern.charAt(k);
				re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
			return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(s).matches();
		}

		public String toString() {
			StringBuilder sb = new StringBuilder(column).append(' ').append(op);
			for (int k = 0; k < values.length; k++)
				sb.append(k == 0 ? " " : ", ").append(values[k] instanceof String ? "'" + values[k] + "'" : values[k]);
			return sb.toString();
		}
	}
}
