package jet.controls;

/**
 * Plain stand-in for the report engine: a whole-number property.
 */
public class JetNumber extends JetProperty {
	public JetNumber(JetObject owner, String name, int value) {
		super(owner, name, Integer.valueOf(value));
	}

	public int get() {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public int intValue() {
		return get();
	}

	public void set(int i) {
		value = Integer.valueOf(i);
	}

	public void set(String text) {
		value = Integer.valueOf((int) Math.round(Double.parseDouble(text.trim())));
	}

	/**
	 * Sets the value from units, for the number properties kept in points (font sizes): 20 units
	 * a point.
	 */
	public void setUnitValue(String text) {
		value = Integer.valueOf((int) Math.round(Double.parseDouble(text.trim()) / 20));
	}
}
