/*
 * Converts values between their shown and stored forms: hex codes, URI escapes, ARGB colors,
 * SQL-type defaults and parsing, rounding, and a compact text form of int tables. All methods are
 * static and keep no state.
 */
package com.mirevo.webreport.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String conversions shared by the beans, the results and the actions.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Gives the code as 8 upper-case hex digits, zero-padded: 0 gives "00000000" and 0xC0080003
	 * gives "C0080003".
	 */
	public static String intToHexString(int code) {
		String hex = Integer.toHexString(code).toUpperCase();
		// Integer.toHexString drops leading zeros and gives at most 8 digits, so the padding adds
		// what is missing: "FF" becomes "000000FF".
		return "00000000".substring(hex.length()) + hex;
	}

	/**
	 * Decodes the %-escapes (UTF-8) of a request URI. A '+' stays a '+'; null gives null.
	 */
	public static String decode(String s) {
		if (s == null)
			return null;
		// URLDecoder reads '+' as a space, as in form data; escaping it first keeps a literal '+'
		// of a URI path.
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	/**
	 * Writes an ARGB color: 0 (no color) as "transparent", an opaque color as "#RRGGBB" and any
	 * other as "#AARRGGBB". {@link #parseColor(String)} reads each form back.
	 */
	public static String formatColor(int color) {
		if (color == 0)
			return "transparent";
		// color >>> 24 is the alpha byte without sign; opaque 0xFF336699 drops its first two hex
		// digits and gives "#336699", while 0x80336699 gives "#80336699".
		if ((color >>> 24) == 0xFF)
			return "#" + intToHexString(color).substring(2);
		return "#" + intToHexString(color);
	}

	/**
	 * Reads a color written by {@link #formatColor(int)}. Null, "" and "transparent" give 0, and
	 * "#RRGGBB" gives an opaque color.
	 */
	public static int parseColor(String color) {
		if (color == null)
			return 0;
		String s = color.trim();
		if (s.length() == 0 || "transparent".equalsIgnoreCase(s))
			return 0;
		if (s.startsWith("#"))
			s = s.substring(1);
		// parseUnsignedInt takes all eight digits up to FFFFFFFF without overflow; text that is
		// not hex throws NumberFormatException.
		int c = Integer.parseUnsignedInt(s, 16);
		// Six digits or fewer carry no alpha and get FF: "#336699" gives 0xFF336699, while eight
		// digits keep their own alpha.
		return s.length() <= 6 ? 0xFF000000 | c : c;
	}

	/**
	 * Gives the pattern a value of the java.sql.Types code is written in when no pattern is given:
	 * "yyyy-MM-dd" for DATE, "HH:mm:ss" for TIME and "yyyy-MM-dd HH:mm:ss" for TIMESTAMP; null for
	 * the other codes.
	 */
	public static String getDefaultFormatPattern(int sqlType) {
		switch (sqlType) {
		case Types.DATE:
			return "yyyy-MM-dd";
		case Types.TIME:
			return "HH:mm:ss";
		case Types.TIMESTAMP:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			return null;
		}
	}

	/**
	 * Tells whether the java.sql.Types code is a numeric type.
	 */
	public static boolean isNumber(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Tells whether the text is a URL with a known protocol (http:, ftp:, file:, ...), as opposed
	 * to a file name.
	 */
	public static boolean isURL(String s) {
		if (s == null)
			return false;
		try {
			// The URL constructor throws for text with no protocol or an unknown one, so a plain
			// file name gives false.
			new URL(s);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * Turns a value shown to the user back into its plain form: a number written in the locale
	 * (or in <code>pattern</code>) becomes a plain decimal such as "1234.5", and a date, time or
	 * timestamp written in <code>pattern</code> (or the default pattern) is written in the default
	 * pattern of its type. Values of other types are given back unchanged.
	 * 
	 * @throws ParseException when the value cannot be read as its type
	 */
	public static String unformat(int sqlType, String value, Locale locale, String pattern) throws ParseException {
		if (value == null)
			return null;
		String s = value.trim();
		if (isNumber(sqlType)) {
			NumberFormat nf = pattern == null ? NumberFormat.getInstance(locale)
					: new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale));
			// Parsing to BigDecimal keeps "0.1" exact instead of passing it through a binary
			// double.
			if (nf instanceof DecimalFormat)
				((DecimalFormat) nf).setParseBigDecimal(true);
			// Parsing with a position stops at the first character it cannot read instead of
			// failing, so the index test rejects trailing text such as "12abc".
			ParsePosition pos = new ParsePosition(0);
			Number n = nf.parse(s, pos);
			if (n == null || pos.getIndex() != s.length())
				throw new ParseException("Unparseable number: \"" + value + "\"", pos.getIndex());
			// toPlainString writes no exponent: under Locale.GERMANY, "1.234,5" gives "1234.5".
			return (n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString())).toPlainString();
		}
		String def = getDefaultFormatPattern(sqlType);
		if (def == null)
			return value;
		SimpleDateFormat in = new SimpleDateFormat(pattern == null ? def : pattern, locale);
		// Non-lenient parsing rejects a day such as 30 in February instead of rolling it into
		// March.
		in.setLenient(false);
		Date d = in.parse(s);
		// Both formats use the default time zone, so the clock value is carried over as it was
		// read.
		return new SimpleDateFormat(def).format(d);
	}

	/**
	 * Rounds half up to an int: 2.5 gives 3.
	 */
	public static int round(double d) {
		// Math.round adds 0.5 and floors, so halves go toward positive infinity: -2.5 gives -2.
		return (int) Math.round(d);
	}

	/**
	 * Rounds half up to <code>scale</code> decimals: round(0.123456789, 8) gives 0.12345679.
	 */
	public static double round(double d, int scale) {
		// NaN and infinities come back as they are, because BigDecimal.valueOf cannot hold them.
		if (Double.isNaN(d) || Double.isInfinite(d))
			return d;
		// valueOf goes through Double.toString, so 1.005 is taken as the decimal 1.005 and rounds
		// to 1.01 at scale 2; the exact binary value would give 1.00.
		return BigDecimal.valueOf(d).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Writes a double without exponent and without trailing zeros: 3.0 gives "3" and 1.0E-5 gives
	 * "0.00001".
	 */
	public static String doubleToString(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d))
			return Double.toString(d);
		// -0.0 also compares equal to 0, so both zeros give "0".
		if (d == 0)
			return "0";
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	/**
	 * Writes the rows of an int table, each row as its numbers joined by "," and ended by ";":
	 * {{1,2},{3}} gives "1,2;3;" and {{}} gives ";".
	 */
	public static String intArrayToString(int[][] rows) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length; j++) {
				if (j > 0)
					sb.append(',');
				sb.append(rows[i][j]);
			}
			sb.append(';');
		}
		return sb.toString();
	}

	/**
	 * Reads back what {@link #intArrayToString(int[][])} wrote: "1,2;3;" gives {{1,2},{3}} and ";"
	 * gives {{}}. The last ";" may be left out; null gives null.
	 * 
	 * @throws NumberFormatException when an element is not an int
	 */
	public static int[][] stringToIntArra(String s) {
		if (s == null)
			return null;
		List<int[]> rows = new ArrayList<int[]>();
		int start = 0;
		String t = s.trim();
		while (start < t.length()) {
			int end = t.indexOf(';', start);
			if (end == -1)
				end = t.length();
			String row = t.substring(start, end).trim();
			// An empty row gives an empty int array, so ";" reads back as one empty row, while ""
			// gives no rows at all.
			String[] items = row.length() == 0 ? new String[0] : row.split(",");
			int[] r = new int[items.length];
			for (int i = 0; i < items.length; i++)
				r[i] = Integer.parseInt(items[i].trim());
			rows.add(r);
			start = end + 1;
		}
		return rows.toArray(new int[rows.size()][]);
	}
}
