package guitools.toolkit;

import java.awt.Dimension;

/**
 * Plain stand-in for the report engine: converts between pixels (96 per inch), inches and the
 * units component sizes are kept in (1440 per inch), and knows the paper sizes.
 */
public class Unit {
	public static final int UNITS_PER_INCH = 1440;
	public static final int PIXELS_PER_INCH = 96;

	private static final String[] PAPER_NAMES = {"Letter", "Legal", "A4", "A3", "A5", "B5", "Executive", "Tabloid"};
	/** width and height of each paper, in inches */
	private static final double[][] PAPER_INCHES = {{8.5, 11}, {8.5, 14}, {8.27, 11.69}, {11.69, 16.54},
			{5.83, 8.27}, {6.93, 9.84}, {7.25, 10.5}, {11, 17}};

	public static int convertPixelToUnit(int pixels) {
		return (int) Math.round(pixels * (double) UNITS_PER_INCH / PIXELS_PER_INCH);
	}

	public static double convertPixelToUnit(double pixels) {
		return pixels * UNITS_PER_INCH / PIXELS_PER_INCH;
	}

	public static int convertUnitToPixel(int units) {
		return (int) Math.round(units * (double) PIXELS_PER_INCH / UNITS_PER_INCH);
	}

	public static int convertInchToUnit(double inches) {
		return (int) Math.round(inches * UNITS_PER_INCH);
	}

	public static double convertUnitToInch(int units) {
		return units / (double) UNITS_PER_INCH;
	}

	public static double convertPixelToInch(int pixels) {
		return pixels / (double) PIXELS_PER_INCH;
	}

	public static double convertInchToPixel(double inches) {
		return inches * PIXELS_PER_INCH;
	}

	public static String[] getPaperNames() {
		return PAPER_NAMES.clone();
	}

	/**
	 * The size of the paper at that index in units, portrait (orientation 0) or landscape; null
	 * for an unknown index.
	 */
	public static Dimension getUnitPaperSize(int index, int orientation) {
		if (index < 0 || index >= PAPER_INCHES.length)
			return null;
		int w = convertInchToUnit(PAPER_INCHES[index][0]), h = convertInchToUnit(PAPER_INCHES[index][1]);
		return orientation == 0 ? new Dimension(w, h) : new Dimension(h, w);
	}
}
