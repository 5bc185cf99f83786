package jet.reportLogic.objectInfo;

import java.sql.Types;

/**
 * Plain stand-in for the report engine: a formula added to a business view on the fly: its business view, data source type,
 * names and expression; the engine answers with its column name and SQL type.
 */
public class FlyFormulaInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String businessView;
	private final int dataSourceType;
	private final String qualifyDisplayName;
	private final String displayName;
	private final String expression;

	public FlyFormulaInfo(String businessView, int dataSourceType, String qualifyDisplayName, String displayName,
			String expression) {
		this.businessView = businessView;
		this.dataSourceType = dataSourceType;
		this.qualifyDisplayName = qualifyDisplayName;
		this.displayName = displayName;
		this.expression = expression;
	}

	public String getBusinessColumnName() {
		return displayName;
	}

	public String getBusinessDisplayName() {
		return displayName;
	}

	public String getBusinessQualifyDisplayName() {
		return qualifyDisplayName;
	}

	public String getExpression() {
		return expression;
	}

	/**
	 * The result type: a number (DOUBLE).
	 */
	public int getSqlType() {
		return Types.DOUBLE;
	}

	/**
	 * True for a formula over summaries (its expression uses an aggregate function), false for
	 * one computed per record.
	 */
	public boolean isGroupBy() {
		return expression != null && expression.toLowerCase().matches("(?s).*\\b(sum|count|avg|min|max)\\s*\\(.*");
	}
}
