/*
 * Static helpers that wrap results of the webreport Tools in dashboard types. IDs are built from
 * webreport IDs, properties wrap the loaded java.util.Properties, and the stream is passed through
 * as it is. Sorting works in place on the tail of a list.
 */
package com.mirevo.web.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Makes and parses IDs, reads resources from the class path and sorts lists. The work is done by
 * the webreport tools; this class gives it in the types of the dashboard.
 */
public final class Tools {
	private Tools() {
	}

	/**
	 * Gives the ID whose text is <code>id</code>; null gives null.
	 */
	public static ID parseID(String id) {
		// The null check comes first, so null text never reaches the webreport parser.
		return id == null ? null : new ID(com.mirevo.webreport.util.Tools.parseID(id));
	}

	/**
	 * Gives a new ID, different from every other one made.
	 */
	public static ID getUniqueID() {
		return new ID(com.mirevo.webreport.util.Tools.getUniqueID());
	}

	/**
	 * Gives an ID made from the strings: the same strings in the same order give the same ID.
	 */
	public static ID getUniqueID(String[] strs) {
		return new ID(com.mirevo.webreport.util.Tools.getUniqueID(strs));
	}

	/**
	 * Loads the named properties file from the class path. A file that is not there gives empty
	 * properties.
	 */
	public static Properties getProperties(String name) {
		return new Properties(com.mirevo.webreport.util.Tools.getProperties(name));
	}

	/**
	 * Opens the named resource of the class path.
	 * 
	 * @throws java.io.FileNotFoundException when there is no such resource
	 */
	public static InputStream getResourceAsStream(String name) throws IOException {
		return com.mirevo.webreport.util.Tools.getResourceAsStream(name);
	}

	/**
	 * Sorts the elements of the list from index <code>from</code> to its end with the comparator;
	 * the elements before <code>from</code> stay where they are. The sort is stable.
	 */
	public static void sort(List list, int from, Comparator c) {
		// subList is a view backed by the list, so sorting it reorders the list itself. from must
		// lie in 0..size; from == size sorts nothing, and any other value throws
		// IndexOutOfBoundsException.
		Collections.sort(list.subList(from, list.size()), c);
	}
}
