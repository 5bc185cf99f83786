/*
 * Caches SimpleDateFormat instances under a key of locale, zone and pattern, giving only TIMESTAMP
 * values the requested zone; access to the shared map is synchronized.
 */
package com.mirevo.webreport.util;

import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Makes the date and time formats of one result, one per locale, time zone, pattern and type.
 */
public final class DatetimeFormatManager {

	private final Map<String, DateFormat> formats = new HashMap<String, DateFormat>();

	/**
	 * Gives the format of a java.text.SimpleDateFormat pattern in the locale. A TIMESTAMP is shown
	 * in the time zone; a DATE or TIME has no zone of its own and keeps the server's, so that a
	 * date does not move to the day before or after.
	 * 
	 * @throws IllegalArgumentException when the pattern is not a date pattern
	 */
	public synchronized DateFormat getFormat(Locale locale, TimeZone tz, String pattern, int sqlType) {
		boolean zoned = sqlType == Types.TIMESTAMP && tz != null;
		// The zone enters the key only when it is applied, so DATE and TIME formats of one locale
		// and pattern share one entry, such as "en_US||yyyy-MM-dd", whatever zone is passed.
		String key = locale + "|" + (zoned ? tz.getID() : "") + "|" + pattern;
		DateFormat df = formats.get(key);
		if (df == null) {
			// A bad pattern throws here, before put, so nothing is cached for it.
			df = new SimpleDateFormat(pattern, locale);
			if (zoned)
				df.setTimeZone(tz);
			formats.put(key, df);
		}
		return df;
	}
}
