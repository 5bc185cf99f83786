package jet.universe;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the report engine: a parameter defined in a catalog: its SQL type, prompt,
 * default value, and its value list (fixed values, or a query of a data source whose first
 * column gives them).
 */
public class JetUParameter {
	private final String name;
	private int sqlType = Types.VARCHAR;
	private String prompt;
	private String defaultValue;
	private final List values = new ArrayList();
	private String valueSql;
	private String valueDataSource;
	private boolean multiple;
	private boolean allowAll;
	private final List referedBy = new ArrayList();

	public JetUParameter(String name) {
		this.name = name;
		this.prompt = name;
	}

	public String getName() {
		return name;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * The fixed values (String).
	 */
	public List getValues() {
		return values;
	}

	public String getValueSql() {
		return valueSql;
	}

	public String getValueDataSource() {
		return valueDataSource;
	}

	public void setValueQuery(String dataSource, String sql) {
		this.valueDataSource = dataSource;
		this.valueSql = sql;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public boolean isAllowAll() {
		return allowAll;
	}

	public void setAllowAll(boolean allowAll) {
		this.allowAll = allowAll;
	}

	/**
	 * The names of the parameters whose value query uses this one.
	 */
	public List getReferedBy() {
		return referedBy;
	}
}
