package jet.report.onTheFlyFormula;

/**
 * Plain stand-in for the report engine: a measure (an aggregate of a column) added to a
 * business view on the fly. A change of the measure keeps the node.
 */
public class JetRptFlyMeasure {
	private String name, function, column;

	public JetRptFlyMeasure(String name, String function, String column) {
		set(name, function, column);
	}

	void set(String name, String function, String column) {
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
