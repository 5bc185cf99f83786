package jet.formula;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.universe.JetUParameter;

/**
 * Plain stand-in for the report engine: one parameter of a running report set, made from a
 * catalog parameter (jet.universe.JetUParameter). It holds the current value (one value, or an
 * array for a multiple-value parameter), the value list (given in the catalog or loaded with the
 * catalog's value query on the first getValues) and the default value.
 */
public class ParamDesc {
	private final JetUParameter def;
	private final jet.universe.JetUUniverse catalog;
	private DbValue value;
	private DbValue[] values;
	private Vector valueList;
	private boolean loaded;
	private boolean allSelected;
	private int defaultIndex = -1;
	private java.util.Map environment;

	public ParamDesc(jet.universe.JetUUniverse catalog, JetUParameter def) {
		this.catalog = catalog;
		this.def = def;
		this.loaded = def.getValueSql() == null;
		this.valueList = new Vector(def.getValues());
	}

	/**
	 * The parameters (upper-case name to ParamDesc) whose values the value query is run with.
	 */
	public void setEnvironment(java.util.Map params) {
		this.environment = params;
	}

	/**
	 * Makes the next getValues run the value query again (after a parameter it uses changed).
	 */
	public void reloadValueList() {
		if (def.getValueSql() != null)
			loaded = false;
	}

	public String getName() {
		return def.getName();
	}

	public String getPrompt() {
		return def.getPrompt();
	}

	public int getSqlType() {
		return def.getSqlType();
	}

	public boolean isMultipleValue() {
		return def.isMultiple();
	}

	public boolean isAllowAll() {
		return def.isAllowAll();
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void setAllSelected(boolean all) {
		this.allSelected = all;
	}

	public Object getDefaultValue() {
		return def.getDefaultValue();
	}

	/**
	 * The names of the parameters whose value lists use this parameter's value.
	 */
	public List getReferedBy() {
		return def.getReferedBy();
	}

	/**
	 * True while the value list comes from a query that has not run yet.
	 */
	public boolean needLoadValueList() {
		return !loaded;
	}

	/**
	 * The value list (String), loaded with the catalog's value query the first time.
	 */
	public Vector getValues() {
		if (!loaded) {
			loaded = true;
			valueList = new Vector();
			try (Connection c = catalog.getConnection(def.getValueDataSource())) {
				jet.dataengine.impl.RowSet rs = jet.dataengine.impl.RowSet.query(c, def.getValueSql(), environment);
				for (Object row : rs.getRows()) {
					DbValue v = ((DbValue[]) row)[0];
					if (!valueList.contains(v.toString()))
						valueList.add(v.toString());
				}
			} catch (SQLException e) {
				jet.log.JRLogger.log("value list of parameter " + getName() + " not loaded", e);
			}
		}
		return valueList;
	}

	/**
	 * Makes the value at that index of the value list the current value; an index outside the
	 * list changes nothing.
	 */
	public void setDefaultIndex(int index) {
		Vector v = getValues();
		if (index < 0 || index >= v.size())
			return;
		defaultIndex = index;
		try {
			if (isMultipleValue())
				setValue(new String[] {(String) v.get(index)}, Locale.getDefault());
			else
				setValue((String) v.get(index), Locale.getDefault());
		} catch (InvalidParameterException e) {
			// the listed values are of the parameter's type
		}
	}

	public int getDefaultIndex() {
		return defaultIndex;
	}

	/**
	 * The current value; for a multiple-value parameter its first value. Null before a value is set.
	 */
	public DbValue getValue() {
		if (isMultipleValue())
			return values == null || values.length == 0 ? null : values[0];
		return value;
	}

	/**
	 * All current values (one for a single-value parameter).
	 */
	public DbValue[] getValueArray() {
		if (isMultipleValue())
			return values == null ? new DbValue[0] : values;
		return value == null ? new DbValue[0] : new DbValue[] {value};
	}

	public void setValue(String text, Locale locale) throws InvalidParameterException {
		value = parse(text);
		allSelected = false;
	}

	public void setValue(String[] texts, Locale locale) throws InvalidParameterException {
		DbValue[] vs = new DbValue[texts.length];
		for (int i = 0; i < texts.length; i++)
			vs[i] = parse(texts[i]);
		values = vs;
		allSelected = false;
	}

	public String getDisplayValue(DbValue v, Locale locale) {
		return v == null || v.isNull() ? "" : v.toString();
	}

	/**
	 * The text as a value of the parameter's SQL type; empty text is the SQL null.
	 */
	private DbValue parse(String text) throws InvalidParameterException {
		int t = def.getSqlType();
		if (text == null || text.length() == 0)
			return DbValue.create(t, null);
		try {
			switch (t) {
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.BIGINT:
				return DbValue.create(t, Long.valueOf(text.trim()));
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.REAL:
				return DbValue.create(t, new BigDecimal(text.trim()));
			case Types.DATE:
				return DbValue.create(t, java.sql.Date.valueOf(text.trim()));
			case Types.TIMESTAMP:
				return DbValue.create(t, java.sql.Timestamp.valueOf(text.trim()));
			case Types.BOOLEAN:
			case Types.BIT:
				return DbValue.create(t, Boolean.valueOf(text.trim()));
			default:
				return DbValue.create(t, text);
			}
		} catch (IllegalArgumentException e) {
			throw new InvalidParameterException("Invalid value of parameter " + getName() + ": " + text);
		}
	}
}
