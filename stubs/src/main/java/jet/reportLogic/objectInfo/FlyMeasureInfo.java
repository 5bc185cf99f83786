package jet.reportLogic.objectInfo;

import java.sql.Types;

/**
 * Plain stand-in for the report engine: a measure added to a business view on the fly: an aggregate function over a column.
 */
public class FlyMeasureInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String businessView;
	private final int dataSourceType;
	private final String qualifyDisplayName;
	private final String displayName;
	private final String function;
	private String basedQualifyDisplayName;

	public FlyMeasureInfo(String businessView, int dataSourceType, String qualifyDisplayName, String displayName,
			String function) {
		this.businessView = businessView;
		this.dataSourceType = dataSourceType;
		this.qualifyDisplayName = qualifyDisplayName;
		this.displayName = displayName;
		this.function = function;
	}

	public void setBasedQualifyDisplayName(String name) {
		this.basedQualifyDisplayName = name;
	}

	/** The aggregate function. */
	public String getFunction() {
		return function;
	}

	/** The field the measure aggregates. */
	public String getBasedQualifyDisplayName() {
		return basedQualifyDisplayName;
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

	/**
	 * Count gives an INTEGER, the other functions DOUBLE.
	 */
	public int getSqlType() {
		return "count".equalsIgnoreCase(function) ? Types.INTEGER : Types.DOUBLE;
	}
}
