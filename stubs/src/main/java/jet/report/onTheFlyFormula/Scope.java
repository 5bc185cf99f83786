package jet.report.onTheFlyFormula;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.expression.ConditionException;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportset.JetRptReport;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

/**
 * Plain stand-in for the report engine: a business view of a catalog query as seen by one
 * sheet, with the formulas and measures added to it on the fly (by qualified name). The formulas
 * and measures are kept by the sheet (JetRptReport.getFlyResources), one set per data source and
 * query, so every Scope of the same sheet, data source and query sees the same ones.
 *
 * <p>A formula (new: checkFormula) is an expression of numbers, 'text', fields, the operators
 * + - * / and the functions sum, count, avg, min, max, abs and round, with parentheses. A field is
 * written @NAME or @"NAME" and names a column of the query or another formula or measure of the
 * business view. A measure is an aggregate function (sum, count, avg, min, max) of such a field.
 */
public class Scope {
	private static final List FUNCTIONS = Arrays.asList(new String[] {"sum", "count", "avg", "min", "max", "abs", "round"});
	private static final List AGGREGATES = FUNCTIONS.subList(0, 5);
	private final JetUUniverse catalog;
	private final JetRptReport report;
	private final String dataSourceName, queryName, businessView;
	private final int dataSourceType;
	private final Map nodes;

	public Scope(JetUUniverse catalog, JetRptReport report, String dataSourceName, String queryName, String businessView,
			int dataSourceType) {
		this.catalog = catalog;
		this.report = report;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.businessView = businessView;
		this.dataSourceType = dataSourceType;
		Map all = report == null ? new LinkedHashMap() : report.getFlyResources();
		synchronized (all) {
			String key = dataSourceName + "\n" + queryName;
			Map m = (Map) all.get(key);
			if (m == null)
				all.put(key, m = new LinkedHashMap());
			nodes = m;
		}
	}

	public JetUUniverse getCatalog() {
		return catalog;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	/** (new) */
	public String getBusinessViewName() {
		return businessView;
	}

	/** (new) */
	public int getDataSourceType() {
		return dataSourceType;
	}

	/**
	 * Adds (or replaces) a formula or measure under its qualified name.
	 */
	public void putBLNode(String qualifiedName, Object node) {
		synchronized (nodes) {
			nodes.put(qualifiedName, node);
		}
	}

	public Object removeBLNode(String qualifiedName) {
		synchronized (nodes) {
			return nodes.remove(qualifiedName);
		}
	}

	/**
	 * The formula or measure of that qualified name, or null.
	 */
	public Object getBLNodeByBLQualifyName(String qualifiedName) {
		synchronized (nodes) {
			return qualifiedName == null ? null : nodes.get(qualifiedName);
		}
	}

	/**
	 * (new) The qualified names of the formulas and measures, in the order they were added.
	 */
	public List getBLNodeNames() {
		synchronized (nodes) {
			return new ArrayList(nodes.keySet());
		}
	}

	/**
	 * (new) Checks the formula: its grammar, and that each field it names is a column of the
	 * query or another formula or measure of the view than self (the formula being changed; may
	 * be null).
	 */
	public void checkFormula(String formula, String self) throws ConditionException {
		if (formula == null || formula.trim().length() == 0)
			throw new ConditionException("The formula is empty");
		new FormulaReader(formula, self).check();
	}

	/**
	 * (new) Adds a formula under its qualified name (its display name when none is given).
	 * 
	 * @return the formula as added: its name is its column name and qualified name
	 */
	public FlyFormulaInfo addFormula(FlyFormulaInfo info) throws ConditionException {
		synchronized (nodes) {
			String name = nameOf(info.getBusinessQualifyDisplayName(), info.getBusinessDisplayName());
			checkNewName(name);
			checkFormula(info.getExpression(), name);
			JetRptFlyFormula f = new JetRptFlyFormula(formula(name, info));
			nodes.put(name, f);
			return infoOf(f);
		}
	}

	/**
	 * (new) Changes the formula of that name: its expression and, when the display name differs,
	 * its name; the node stays the same object.
	 */
	public FlyFormulaInfo modifyFormula(String name, FlyFormulaInfo info) throws ConditionException {
		synchronized (nodes) {
			Object node = nodes.get(name);
			if (!(node instanceof JetRptFlyFormula))
				throw new ConditionException("No formula " + name);
			String newName = nameOf(info.getBusinessDisplayName(), name);
			if (!newName.equals(name))
				checkNewName(newName);
			checkFormula(info.getExpression(), name);
			((JetRptFlyFormula) node).setJetUFormula(formula(newName, info));
			rename(name, newName);
			return infoOf((JetRptFlyFormula) node);
		}
	}

	/**
	 * (new) Adds a measure: the function of its based field.
	 */
	public FlyMeasureInfo addMeasure(FlyMeasureInfo info) throws ConditionException {
		synchronized (nodes) {
			String name = nameOf(info.getBusinessQualifyDisplayName(), info.getBusinessDisplayName());
			checkNewName(name);
			JetRptFlyMeasure m = new JetRptFlyMeasure(name, checkFunction(info.getFunction()),
					checkField(info.getBasedQualifyDisplayName(), name));
			nodes.put(name, m);
			return infoOf(m);
		}
	}

	/**
	 * (new) Changes the measure of that name (function, based field, name); the node stays the
	 * same object.
	 */
	public FlyMeasureInfo modifyMeasure(String name, FlyMeasureInfo info) throws ConditionException {
		synchronized (nodes) {
			Object node = nodes.get(name);
			if (!(node instanceof JetRptFlyMeasure))
				throw new ConditionException("No measure " + name);
			String newName = nameOf(info.getBusinessDisplayName(), name);
			if (!newName.equals(name))
				checkNewName(newName);
			JetRptFlyMeasure m = (JetRptFlyMeasure) node;
			String based = info.getBasedQualifyDisplayName() == null ? m.getColumn() : info.getBasedQualifyDisplayName();
			m.set(newName, checkFunction(info.getFunction() == null ? m.getFunction() : info.getFunction()),
					checkField(based, name));
			rename(name, newName);
			return infoOf(m);
		}
	}

	/**
	 * (new) Removes the formula or measure of that name.
	 */
	public void remove(String name) throws ConditionException {
		synchronized (nodes) {
			if (nodes.remove(name) == null)
				throw new ConditionException("No formula or measure " + name);
		}
	}

	/** (new) The info of a formula of the view. */
	public FlyFormulaInfo infoOf(JetRptFlyFormula f) {
		JetUFormula u = f.getJetUFormula();
		return new FlyFormulaInfo(businessView, dataSourceType, u.getName(), u.getName(), u.getExpression());
	}

	/** (new) The info of a measure of the view. */
	public FlyMeasureInfo infoOf(JetRptFlyMeasure m) {
		FlyMeasureInfo info = new FlyMeasureInfo(businessView, dataSourceType, m.getName(), m.getName(), m.getFunction());
		info.setBasedQualifyDisplayName(m.getColumn());
		return info;
	}

	private static JetUFormula formula(String name, FlyFormulaInfo info) {
		return new JetUFormula(name, info.getExpression(), info.getSqlType());
	}

	private static String nameOf(String name, String other) throws ConditionException {
		String n = name != null && name.trim().length() > 0 ? name.trim() : other == null ? "" : other.trim();
		if (n.length() == 0)
			throw new ConditionException("A formula or measure needs a name");
		return n;
	}

	private void checkNewName(String name) throws ConditionException {
		if (nodes.containsKey(name) || column(name) != null)
			throw new ConditionException("The name " + name + " is taken in " + dataSourceName + "." + queryName);
	}

	private void rename(String name, String newName) {
		if (name.equals(newName))
			return;
		Map copy = new LinkedHashMap(nodes);
		nodes.clear();
		for (Iterator it = copy.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			nodes.put(e.getKey().equals(name) ? newName : e.getKey(), e.getValue());
		}
	}

	private static String checkFunction(String f) throws ConditionException {
		if (f == null || !AGGREGATES.contains(f.trim().toLowerCase()))
			throw new ConditionException("Unknown aggregate function " + f);
		return f.trim().toLowerCase();
	}

	/**
	 * The field (a column or another formula or measure than self) as the view names it.
	 */
	private String checkField(String field, String self) throws ConditionException {
		String f = field == null ? "" : field.trim();
		if (f.length() > 0 && !f.equals(self)) {
			if (nodes.containsKey(f))
				return f;
			String c = column(f);
			if (c != null)
				return c;
		}
		throw new ConditionException("Unknown field " + field + " in " + dataSourceName + "." + queryName);
	}

	/**
	 * The column of the query of that name (ignoring case), or null.
	 */
	private String column(String name) {
		String[] cols;
		try {
			cols = catalog == null ? null : catalog.getQueryColumns(dataSourceName, queryName).getColumns();
		} catch (SQLException e) {
			cols = null;
		}
		for (int i = 0; cols != null && i < cols.length; i++)
			if (cols[i].equalsIgnoreCase(name))
				return cols[i];
		return null;
	}

	/** Reads a formula (see the class comment). */
	private final class FormulaReader {
		private final String s, self;
		private int pos;

		FormulaReader(String s, String self) {
			this.s = s;
			this.self = self;
		}

		void check() throws ConditionException {
			expression();
			skip();
			if (pos < s.length())
				throw error("Unexpected '" + s.charAt(pos) + "'");
		}

		private void expression() throws ConditionException {
			operand();
			for (skip(); pos < s.length() && "+-*/".indexOf(s.charAt(pos)) >= 0; skip()) {
				pos++;
				operand();
			}
		}

		private void operand() throws ConditionException {
			skip();
			if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+'))
				pos++;
			skip();
			if (pos >= s.length())
				throw error("A value is missing");
			char c = s.charAt(pos);
			if (c == '(') {
				pos++;
				expression();
				expect(')');
			} else if (c == '\'') {
				int end = s.indexOf('\'', pos + 1);
				if (end < 0)
					throw error("Unclosed text");
				pos = end + 1;
			} else if (Character.isDigit(c) || c == '.') {
				while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.'))
					pos++;
			} else if (c == '@') {
				pos++;
				String name;
				if (pos < s.length() && s.charAt(pos) == '"') {
					int end = s.indexOf('"', pos + 1);
					if (end < 0)
						throw error("Unclosed field name");
					name = s.substring(pos + 1, end);
					pos = end + 1;
				} else
					name = word();
				checkField(name, self);
			} else if (Character.isLetter(c)) {
				String f = word();
				if (!FUNCTIONS.contains(f.toLowerCase()))
					throw error("Unknown function " + f);
				skip();
				expect('(');
				skip();
				if (pos < s.length() && s.charAt(pos) == ')') {
					pos++;
					return;
				}
				expression();
				for (skip(); pos < s.length() && s.charAt(pos) == ','; skip()) {
					pos++;
					expression();
				}
				expect(')');
			} else
				throw error("Unexpected '" + c + "'");
		}

		private String word() {
			int start = pos;
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_'))
				pos++;
			return s.substring(start, pos);
		}

		private void expect(char c) throws ConditionException {
			skip();
			if (pos >= s.length() || s.charAt(pos) != c)
				throw error("'" + c + "' expected");
			pos++;
		}

		private void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
		}

		private ConditionException error(String what) {
			return new ConditionException(what + " at " + (pos + 1) + " in the formula " + s);
		}
	}
}
