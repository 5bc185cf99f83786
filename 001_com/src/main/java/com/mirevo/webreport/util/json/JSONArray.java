/*
 * Wraps an org.json array. Values are converted on the way in through JSONObject.toJSON and on the
 * way out through JSONObject.fromJSON, and org.json failures are rethrown as this package's
 * JSONException. The static factories build arrays from collections and Java arrays.
 */
package com.mirevo.webreport.util.json;

import java.util.Collection;

/**
 * An ordered list of values, written as a JSON array. Like {@link JSONObject} it is a view of an
 * org.json array, and values put in are stored as JSON at once. Putting null puts a JSON null.
 */
public class JSONArray {

	/**
	 * Package-visible, so other classes of this package can reach the wrapped array.
	 */
	final org.json.JSONArray a;

	JSONArray(org.json.JSONArray a) {
		this.a = a;
	}

	public JSONArray() {
		this(new org.json.JSONArray());
	}

	/**
	 * Parses the JSON text of an array.
	 */
	public JSONArray(String json) throws JSONException {
		this(parse(json));
	}

	/**
	 * A null text is reported as a JSONException instead of a NullPointerException escaping from
	 * org.json.
	 */
	private static org.json.JSONArray parse(String json) {
		try {
			return new org.json.JSONArray(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		} catch (NullPointerException e) {
			throw new JSONException("Null JSON text");
		}
	}

	/**
	 * Elements are added in order and nulls become JSONObject.NULL, so positions are kept: {"a",
	 * null} gives ["a",null].
	 */
	static org.json.JSONArray toArray(Object[] items) throws JSONException {
		org.json.JSONArray ja = new org.json.JSONArray();
		for (int i = 0; i < items.length; i++)
			add(ja, items[i]);
		return ja;
	}

	/**
	 * JSONException is thrown here without a throws clause, so it is unchecked.
	 */
	private static void add(org.json.JSONArray ja, Object value) {
		try {
			ja.put(value == null ? org.json.JSONObject.NULL : JSONObject.toJSON(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Makes an array of the elements of the collection; null gives null.
	 */
	public static JSONArray listToJSONArray(Collection<?> list) throws JSONException {
		return list == null ? null : new JSONArray(toArray(list.toArray()));
	}

	/**
	 * Makes an array of the elements; null gives null.
	 */
	public static JSONArray arrayToJSONArray(Object[] array) throws JSONException {
		return array == null ? null : new JSONArray(toArray(array));
	}

	/**
	 * Makes an array of the ints; null gives null.
	 */
	public static JSONArray int1ArrayToJSONArray(int[] array) throws JSONException {
		// This relies on JSONObject.toJSON turning a primitive array into an org.json array;
		// otherwise the cast fails.
		return array == null ? null : new JSONArray((org.json.JSONArray) JSONObject.toJSON(array));
	}

	/**
	 * Makes an array of arrays of the ints; null gives null.
	 */
	public static JSONArray int2ArrayToJSONArray(int[][] array) throws JSONException {
		return array == null ? null : new JSONArray((org.json.JSONArray) JSONObject.toJSON(array));
	}

	/**
	 * Makes an array of the doubles; null gives null.
	 * 
	 * @throws JSONException when a value is NaN or infinite
	 */
	public static JSONArray double1ArrayToJSONArray(double[] array) throws JSONException {
		return array == null ? null : new JSONArray((org.json.JSONArray) JSONObject.toJSON(array));
	}

	public int length() {
		return a.length();
	}

	public JSONArray put(Object value) throws JSONException {
		add(a, value);
		return this;
	}

	/**
	 * boolean, int and long values go straight to org.json without conversion, while a double is
	 * boxed and sent through add like any object.
	 */
	public JSONArray put(boolean value) {
		a.put(value);
		return this;
	}

	public JSONArray put(int value) {
		a.put(value);
		return this;
	}

	public JSONArray put(long value) {
		a.put(value);
		return this;
	}

	public JSONArray put(double value) throws JSONException {
		add(a, Double.valueOf(value));
		return this;
	}

	/**
	 * Gives the value at the index, or null.
	 */
	public Object opt(int index) {
		// org.json's opt gives null for an index out of range, and a value that is found is passed
		// through JSONObject.fromJSON.
		return JSONObject.fromJSON(a.opt(index));
	}

	/**
	 * @throws JSONException when there is no value at the index
	 */
	public Object get(int index) throws JSONException {
		try {
			return JSONObject.fromJSON(a.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(int index) throws JSONException {
		try {
			return a.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public double getDouble(int index) throws JSONException {
		try {
			return a.getDouble(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			// A missing index or a value that is not an object fails here.
			return new JSONObject(a.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String optString(int index) {
		// org.json gives "" when there is no value at the index.
		return a.optString(index);
	}

	public String optString(int index, String defaultValue) {
		return a.optString(index, defaultValue);
	}

	public int optInt(int index) {
		// org.json gives 0 when the value is missing or is not a number.
		return a.optInt(index);
	}

	public double optDouble(int index, double defaultValue) {
		return a.optDouble(index, defaultValue);
	}

	public JSONObject optJSONObject(int index) {
		// optJSONObject gives null for anything that is not an object, and only a found object is
		// wrapped.
		org.json.JSONObject v = a.optJSONObject(index);
		return v == null ? null : new JSONObject(v);
	}

	/**
	 * Gives the JSON text of this array.
	 */
	public String toString() {
		return a.toString();
	}
}
