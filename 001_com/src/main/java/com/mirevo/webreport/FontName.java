/*
 * Wraps a font name so it can travel as a result object; its JSON form and its text are the bare
 * name, and two instances are equal when their names are, null names included.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONException;

/**
 * The name of a font the server can render.
 */
public final class FontName implements ResultObject {

	private final String name;

	public FontName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * @return the name as a JSON string
	 */
	public Object toJSONObject() throws JSONException {
		return name;
	}

	public String toString() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof FontName && (name == null ? ((FontName) o).name == null : name.equals(((FontName) o).name));
	}

	public int hashCode() {
		// A null name hashes to 0, which matches equals treating two null names as equal.
		return name == null ? 0 : name.hashCode();
	}

	private static final long serialVersionUID = 72801816012015L;
}
