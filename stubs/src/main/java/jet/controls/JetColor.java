package jet.controls;

import java.awt.Color;

/**
 * Plain stand-in for the report engine: a color property; its text form is the ARGB number, or
 * "#RRGGBB" (opaque) / "#AARRGGBB" as the client writes it.
 */
public class JetColor extends JetProperty {
	public JetColor(JetObject owner, String name, Color value) {
		super(owner, name, value);
	}

	public Color get() {
		return (Color) value;
	}

	public void set(String text) {
		String t = text.trim();
		value = "Transparent".equalsIgnoreCase(t) ? null : t.startsWith("#")
				? new Color(Integer.parseUnsignedInt(t.substring(1), 16) | (t.length() <= 7 ? 0xFF000000 : 0), true)
				: new Color(Integer.parseInt(t), true);
	}
}
