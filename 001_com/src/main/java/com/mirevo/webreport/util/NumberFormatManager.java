/*
 * Caches DecimalFormat instances under a locale and pattern key; callers share the map, so
 * getFormat is synchronized.
 */
package com.mirevo.webreport.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Makes the number formats of one result, one per locale and pattern.
 */
public final class NumberFormatManager {

	private final Map<String, NumberFormat> formats = new HashMap<String, NumberFormat>();

	/**
	 * Gives the format of a java.text.DecimalFormat pattern (for example "#,##0.00") with the
	 * symbols of the locale. Integer and decimal types use the pattern alike.
	 * 
	 * @throws IllegalArgumentException when the pattern is not a number pattern
	 */
	public synchronized NumberFormat getFormat(Locale locale, String pattern, int sqlType) {
		// The SQL type is not part of the key, so one pattern in one locale gives one shared
		// format for every numeric type.
		String key = locale + "|" + pattern;
		NumberFormat nf = formats.get(key);
		if (nf == null) {
			// A bad pattern throws here, before put, so nothing is cached for it.
			nf = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale));
			formats.put(key, nf);
		}
		return nf;
	}
}
