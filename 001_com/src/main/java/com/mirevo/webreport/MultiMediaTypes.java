/*
 * Reuses the FormatTypes.F builder for three media kinds that share width and height defaults of
 * 320 and 240, both with value type code 2, the number code of F. Lookups work like those of
 * FormatTypes, from a code or from text, with the kinds indexed once by the static block.
 */
package com.mirevo.webreport;

import java.util.HashMap;

/**
 * The kinds of embedded media. Each kind has the default attributes of its plug-in object; like
 * the export formats, they are {@link FormatTypes.Type}s.
 */
public final class MultiMediaTypes extends Types {

	public static final FormatTypes.Type UNKNOWN = new FormatTypes.F(-1, "UNKNOWN", new Object[0]);

	public static final FormatTypes.Type FLASH = new FormatTypes.F(0, "FLASH", new Object[] {
			"width", Integer.valueOf(2), Integer.valueOf(320), "height", Integer.valueOf(2), Integer.valueOf(240) });

	public static final FormatTypes.Type REAL = new FormatTypes.F(1, "REAL", new Object[] {
			"width", Integer.valueOf(2), Integer.valueOf(320), "height", Integer.valueOf(2), Integer.valueOf(240) });

	public static final FormatTypes.Type MEDIA = new FormatTypes.F(2, "MEDIA", new Object[] {
			"width", Integer.valueOf(2), Integer.valueOf(320), "height", Integer.valueOf(2), Integer.valueOf(240) });

	private static final HashMap byInt = new HashMap();
	private static final HashMap byName = new HashMap();

	static {
		// Unlike in FormatTypes, UNKNOWN sits in the same array as the kinds, so it is indexed
		// with code -1 and the name UNKNOWN.
		FormatTypes.Type[] all = { UNKNOWN, FLASH, REAL, MEDIA };
		for (int i = 0; i < all.length; i++) {
			byInt.put(Integer.valueOf(all[i].intType()), all[i]);
			byName.put(all[i].strType(), all[i]);
		}
	}

	/**
	 * @return the type of the code, or UNKNOWN
	 */
	public static FormatTypes.Type getType(int type) {
		FormatTypes.Type t = (FormatTypes.Type) byInt.get(Integer.valueOf(type));
		return t == null ? UNKNOWN : t;
	}

	/**
	 * @param type a kind name, case ignored, or its code as text
	 * @return the type, or UNKNOWN
	 */
	public static FormatTypes.Type getType(String type) {
		if (type == null) {
			return UNKNOWN;
		}
		// The same rule as in FormatTypes: " flash" misses by name and fails the parse, giving
		// UNKNOWN, while "2" gives MEDIA.
		FormatTypes.Type t = (FormatTypes.Type) byName.get(type.toUpperCase());
		if (t == null) {
			try {
				t = getType(Integer.parseInt(type.trim()));
			} catch (NumberFormatException e) {
				t = UNKNOWN;
			}
		}
		return t;
	}

	private static final long serialVersionUID = 3085436517781265404L;
}
