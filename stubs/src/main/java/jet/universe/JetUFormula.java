package jet.universe;

/**
 * Plain stand-in for the report engine: a formula of a catalog (an expression over the columns
 * of a query) with its result SQL type.
 */
public class JetUFormula {
	private final String name;
	private final String expression;
	private final int sqlType;

	public JetUFormula(String name, String expression, int sqlType) {
		this.name = name;
		this.expression = expression;
		this.sqlType = sqlType;
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	public int getSqlType() {
		return sqlType;
	}
}
