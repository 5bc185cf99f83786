package jet.controls;

/**
 * Plain stand-in for the report engine: a true/false property.
 */
public class JetBoolean extends JetProperty {
	public JetBoolean(JetObject owner, String name, boolean value) {
		super(owner, name, Boolean.valueOf(value));
	}

	public boolean get() {
		return Boolean.TRUE.equals(value);
	}

	public void set(boolean b) {
		value = Boolean.valueOf(b);
	}

	public void set(String text) {
		value = Boolean.valueOf(text);
	}
}
