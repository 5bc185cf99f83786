package jet.util;

import java.awt.GraphicsEnvironment;

/**
 * Plain stand-in for the report engine: the font families a report can use: those of the Java
 * runtime's graphics environment.
 */
public class FontSets {
	public static String[] getAllFonts() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}
}
