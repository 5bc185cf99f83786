package jet.controls;

import java.awt.Color;

/**
 * Plain stand-in for the report engine: a color property; its text form is the RGB number.
 */
public class JetColor extends JetProperty {
	public JetColor(JetObject owner, String name, Color value) {
		super(owner, name, value);
	}

	public Color get() {
		return (Color) value;
	}

	public void set(String text) {
		value = "Transparent".equalsIgnoreCase(text) ? null : new Color(Integer.parseInt(text.trim()), true);
	}
}
