/*
 * Offers a fixed, ascending list of point sizes that is built once and is unmodifiable, so a
 * caller that tries to add or remove gets an UnsupportedOperationException.
 */
package com.mirevo.webreport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The font sizes, in points, that the font choosers offer.
 */
public final class FontSizes {

	private static final List SIZES = Collections.unmodifiableList(Arrays.asList(new Integer[] {
			8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 }));

	private FontSizes() {
	}

	/**
	 * @return the sizes as Integers, ascending
	 */
	public static List getSignificativeFontSizes() {
		return SIZES;
	}
}
