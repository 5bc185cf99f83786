/*
 * Static helpers that turn codes and encoded or full-width text into plain strings. Two of them
 * hand the work to the webreport StringUtil.
 */
package com.mirevo.web.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * String helpers of the dashboard. Hex codes and URL decoding are those of the webreport
 * StringUtil.
 */
public final class StringUtil {
	private StringUtil() {
	}

	/**
	 * Gives the code as 8 upper-case hex digits, e.g. 0x80030002 gives "80030002".
	 */
	public static String intToHexString(int code) {
		return com.mirevo.webreport.util.StringUtil.intToHexString(code);
	}

	/**
	 * Decodes the %-escapes (UTF-8) of a request URI; null gives null.
	 */
	public static String decode(String s) {
		return com.mirevo.webreport.util.StringUtil.decode(s);
	}

	/**
	 * Decodes base64 text into the UTF-8 string it holds.
	 * 
	 * @throws IllegalArgumentException when the text is not base64
	 */
	public static String base64Decode(String s) {
		// The MIME decoder skips line breaks and other characters outside the base64 alphabet, so
		// wrapped text still decodes.
		return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
	}

	/**
	 * Turns full-width characters into their half-width forms: U+FF01..U+FF5E become '!'..'~'
	 * and the ideographic space U+3000 becomes ' '. Other characters stay; null gives null.
	 */
	public static String SBC2DBC(String s) {
		if (s == null)
			return null;
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space is checked on its own because it lies outside U+FF01..U+FF5E.
			// Each character in that block sits 0xFEE0 above its ASCII form, e.g. U+FF21 minus
			// 0xFEE0 gives U+0041 'A'.
			if (c[i] == '\u3000')
				c[i] = ' ';
			else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E')
				c[i] = (char) (c[i] - 0xFEE0);
		}
		return new String(c);
	}
}
