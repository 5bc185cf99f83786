package jet.controls;

/**
 * Plain stand-in for the report engine: one named property of a component of the report tree. The
 * value is kept as an object; subclasses read it as their own type.
 */
public class JetProperty implements Cloneable {
	protected final String name;
	protected Object value;

	public JetProperty(JetObject owner, String name, Object value) {
		this.name = name;
		this.value = value;
		if (owner != null)
			owner.addProperty(this);
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Sets the value from its text form.
	 */
	public void set(String text) {
		this.value = text;
	}

	/**
	 * Sets the value from its text form in units.
	 */
	public void setUnitValue(String text) {
		set(text);
	}

	/**
	 * A copy of this property with the same value, owned by no node.
	 */
	JetProperty clone0() {
		try {
			return (JetProperty) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String toString() {
		return value == null ? "" : value.toString();
	}
}
