/*
 * Holds array values in an ArrayList exactly as given. The org.json library is used only at the
 * edges: to parse text into values through JSONObject.fromJSON, and to build an org.json array
 * through JSONObject.toJSON when the array is written.
 */
package com.mirevo.web.util.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An ordered list of values, written as a JSON array. Like {@link JSONObject} it keeps the values
 * as they are put in and turns them into JSON only when it is written.
 */
public class JSONArray implements Serializable {

	private static final long serialVersionUID = -2373452153744779417L;

	private final ArrayList<Object> list = new ArrayList<Object>();

	public JSONArray() {
	}

	/**
	 * Parses the JSON text of an array.
	 */
	public JSONArray(String json) throws JSONException {
		this(parse(json));
	}

	/**
	 * A JSON null element becomes a null entry, so positions are kept, but opt gives null there
	 * and get throws.
	 */
	JSONArray(org.json.JSONArray a) {
		for (int i = 0; i < a.length(); i++)
			list.add(JSONObject.fromJSON(a.opt(i)));
	}

	/**
	 * Null text and org.json parse errors both come out as this package's JSONException.
	 */
	private static org.json.JSONArray parse(String json) {
		if (json == null)
			throw new JSONException("Null JSON text");
		try {
			return new org.json.JSONArray(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Static so JSONObject can write a Collection or a Java array with the same element
	 * conversion.
	 */
	static org.json.JSONArray toOrg(Object[] items) throws JSONException {
		org.json.JSONArray a = new org.json.JSONArray();
		for (int i = 0; i < items.length; i++) {
			try {
				a.put(JSONObject.toJSON(items[i]));
			} catch (org.json.JSONException e) {
				throw new JSONException(e);
			}
		}
		return a;
	}

	org.json.JSONArray toOrg() throws JSONException {
		return toOrg(list.toArray());
	}

	/**
	 * Makes an array of the elements of the collection; null gives null.
	 */
	public static JSONArray listToJSONArray(Collection list) throws JSONException {
		if (list == null)
			return null;
		JSONArray a = new JSONArray();
		// Elements are kept as references and not converted, so a later change to an element
		// object shows when the array is written.
		a.list.addAll(list);
		return a;
	}

	public int length() {
		return list.size();
	}

	public JSONArray put(Object value) {
		list.add(value);
		return this;
	}

	/**
	 * Gives the value at the index, or null.
	 */
	public Object opt(int index) {
		// Out-of-range indexes, negative ones included, give null instead of throwing.
		return index < 0 || index >= list.size() ? null : list.get(index);
	}

	/**
	 * @throws JSONException when there is no value at the index
	 */
	public Object get(int index) throws JSONException {
		Object v = opt(index);
		// A null entry at a valid index also counts as missing.
		if (v == null)
			throw new JSONException("JSONArray[" + index + "] not found.");
		return v;
	}

	/**
	 * Gives the value as a string, or "" when there is none.
	 */
	public String optString(int index) {
		return optString(index, "");
	}

	public String optString(int index, String defaultValue) {
		Object v = opt(index);
		return v == null ? defaultValue : v.toString();
	}

	public JSONObject optJSONObject(int index) {
		Object v = opt(index);
		return v instanceof JSONObject ? (JSONObject) v : null;
	}

	/**
	 * Gives the JSON text of this array.
	 */
	public String toString() {
		// Builds the org.json tree again on each call, so the text always reflects the current
		// elements.
		return toOrg().toString();
	}
}
