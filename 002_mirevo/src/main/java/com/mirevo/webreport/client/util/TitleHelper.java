/*
 * Turns a looked-up title into the text a page shows, mapping a null title to an empty one.
 */
package com.mirevo.webreport.client.util;

/**
 * Makes the title a page shows from the title found for it.
 */
public final class TitleHelper {

	/**
	 * Static use only; no instances are made.
	 */
	private TitleHelper() {
	}

	/**
	 * Gives the title as it is; a title not found (null) gives an empty one, so a page without a
	 * title text shows no title rather than "null".
	 */
	public static String getComposedTitle(String title) {
		return title != null ? title : "";
	}
}
