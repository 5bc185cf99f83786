package jet.convert;

/**
 * Plain stand-in for the report engine: a size in units (see guitools.toolkit.Unit).
 */
public class UnitNumberInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final int unit;

	public UnitNumberInfo(int unit) {
		this.unit = unit;
	}

	public int getUnit() {
		return unit;
	}

	/** The number of units, as text. */
	public String toString() {
		return Integer.toString(unit);
	}
}
