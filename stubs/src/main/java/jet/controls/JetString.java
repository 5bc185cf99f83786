package jet.controls;

/**
 * Plain stand-in for the report engine: a text property.
 */
public class JetString extends JetProperty {
	public JetString(JetObject owner, String name, String value) {
		super(owner, name, value);
	}

	public String get() {
		return (String) value;
	}
}
