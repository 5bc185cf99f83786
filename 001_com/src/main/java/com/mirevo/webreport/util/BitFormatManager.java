/*
 * Caches one Format per true/false pattern and turns bit values into that pattern's texts;
 * getFormat is synchronized because callers share the plain HashMap.
 */
package com.mirevo.webreport.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the formats of the bit values of one result. A bit pattern holds the text for true and
 * the text for false parted by ';', for example "Yes;No".
 */
public final class BitFormatManager {

	private final Map<String, Format> formats = new HashMap<String, Format>();

	public synchronized Format getFormat(String pattern) {
		Format f = formats.get(pattern);
		if (f == null) {
			f = new Format(pattern == null ? "" : pattern);
			formats.put(pattern, f);
		}
		return f;
	}

	/**
	 * One bit pattern.
	 */
	public static final class Format {

		private final String[] texts;

		Format(String pattern) {
			// The limit 2 keeps everything after the first ';' as the false text: "Yes;No;Maybe"
			// gives "Yes" and "No;Maybe", and "Yes;" gives an empty false text.
			this.texts = pattern.split(";", 2);
		}

		/**
		 * Writes "1" and "true" (any case) as the text for true, and other values as the text for
		 * false. A pattern without ';' has no text for false, so the value is written as it is.
		 */
		public String format(String value) {
			if (value == null)
				return null;
			String v = value.trim();
			if ("1".equals(v) || "true".equalsIgnoreCase(v))
				return texts[0];
			// The trim is used only for the test, so a value with no false text comes back
			// untrimmed.
			return texts.length > 1 ? texts[1] : value;
		}
	}
}
