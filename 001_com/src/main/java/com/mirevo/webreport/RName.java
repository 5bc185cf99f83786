/*
 * Wraps a resource file name as a result object; its JSON form and its text are the bare name, and
 * equality and hash follow the name, so two instances with null names are equal and hash to 0.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONException;

/**
 * The name of a resource file, such as an uploaded file of a user's library.
 */
public final class RName implements ResultObject {

	private final String name;

	public RName(String name) {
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
		return o instanceof RName && (name == null ? ((RName) o).name == null : name.equals(((RName) o).name));
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	private static final long serialVersionUID = 100313221717719L;
}
