package jet.report.onTheFlyFormula;

/**
 * Plain stand-in for the report engine: a measure (an aggregate of a column) added to a
 * business view on the fly.
 */
public class JetRptFlyMeasure {
	private final String name, function, column;

	public JetRptFlyMeasure(String name, String function, String column) {
		this.name = name;
		this.function = function;
		this.column = column;
	}

	public String getName() {
		return name;
	}

	public String getFunction() {
		return function;
	}

	public String getColumn() {
		return column;
	}
}
