/*
 * Caches one Format per text pattern and lays the characters of a value into the pattern's
 * placeholders. getFormat is synchronized over the shared HashMap, and format works only on its
 * arguments.
 */
package com.mirevo.webreport.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the text formats of one result. A text pattern is made of:
 * <ul>
 * <li>'@': a character of the value, or a space when the value has run out;
 * <li>'&amp;': a character of the value, or nothing when the value has run out;
 * <li>'&lt;' and '&gt;': the value is written in lower or upper case;
 * <li>'!': the placeholders are filled from the left (by default they are filled from the right);
 * <li>any other character: written as it is.
 * </ul>
 * For example "@@@-@@@@" writes "5551234" as "555-1234", and "&gt;" writes "abc" as "ABC".
 * Characters of the value left over when the placeholders are filled stand before (or, with '!',
 * after) the formatted text.
 */
public final class CharFormatManager {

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
	 * One text pattern.
	 */
	public static final class Format {

		private final String pattern;

		Format(String pattern) {
			this.pattern = pattern;
		}

		public String format(String value) {
			if (value == null)
				return null;
			boolean fromLeft = pattern.indexOf('!') != -1;
			// '>' is tested first, so a pattern holding both '>' and '<' writes upper case.
			if (pattern.indexOf('>') != -1)
				value = value.toUpperCase();
			else if (pattern.indexOf('<') != -1)
				value = value.toLowerCase();
			StringBuilder out = new StringBuilder();
			int slots = 0;
			for (int i = 0; i < pattern.length(); i++) {
				char c = pattern.charAt(i);
				if (c == '@' || c == '&')
					slots++;
			}
			// A pattern without placeholders gives the value with only its case changed.
			if (slots == 0)
				return value;
			// With right-to-left filling the value is aligned to the last placeholder.
			int next = fromLeft ? 0 : value.length() - slots;
			// A value longer than the slots puts its extra leading characters first: "@@@@" with
			// "123456" gives next 2, so "12" is written and then "3456".
			if (!fromLeft && next > 0)
				out.append(value, 0, next);
			for (int i = 0; i < pattern.length(); i++) {
				char c = pattern.charAt(i);
				if (c == '@' || c == '&') {
					// A short value starts next below zero: "@@@-@@@@" with "1234" gives next -3,
					// so the first three '@' write spaces and the result is "   -1234"; '&' would
					// write nothing there.
					if (next >= 0 && next < value.length())
						out.append(value.charAt(next));
					else if (c == '@')
						out.append(' ');
					next++;
				} else if (c != '<' && c != '>' && c != '!') {
					out.append(c);
				}
			}
			// Filling from the left, extra characters trail instead: "!@@" with "abcd" writes "ab"
			// and then "cd".
			if (fromLeft && next < value.length())
				out.append(value.substring(next));
			return out.toString();
		}
	}
}
