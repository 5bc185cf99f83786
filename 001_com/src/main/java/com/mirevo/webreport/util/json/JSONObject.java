/*
 * Wraps an org.json object held in field o and turns every org.json failure into this package's
 * unchecked JSONException. Writes go through the static put, which first converts the value with
 * toJSON, so wrappers, beans, maps, collections and arrays are stored as org.json nodes. Reads
 * pass nested nodes through fromJSON or the typed getters, which wrap the same node and do not
 * copy it. Because of that, a nested JSONObject or JSONArray taken from this object and then
 * changed also changes this object. The array side relies on JSONArray's field a and its static
 * toArray.
 */
package com.mirevo.webreport.util.json;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * An unordered map of names to values, written as a JSON object. Parsing and printing are done by
 * org.json: this class is a view of an org.json object, and a JSONObject or JSONArray read from
 * it is a view of the value inside it, so that a change made through it changes this object.
 * <p>
 * A value put in is stored as JSON at once: a {@link JSONObjectable} as what its toJSONObject
 * gives, a Map as an object, and a Collection or an array as an array. Any other object is
 * written as the string of its toString. Putting null removes the name.
 */
public class JSONObject {

	/**
	 * A bean that can be written as JSON. toJSONObject gives a JSONObject, a JSONArray or a plain
	 * value.
	 */
	public interface JSONObjectable {
		Object toJSONObject() throws JSONException;
	}

	/**
	 * The wrapped node, which is also shared by every view that fromJSON or a getter makes from
	 * it.
	 */
	final org.json.JSONObject o;

	/**
	 * Wraps the node as it is, with no copy, so both the wrapper and the caller see later changes.
	 */
	JSONObject(org.json.JSONObject o) {
		this.o = o;
	}

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	/**
	 * Parses the JSON text of an object.
	 */
	public JSONObject(String json) throws JSONException {
		// A NullPointerException raised by the parser is reported as a JSONException, so callers
		// only ever need to catch one exception type.
		this(parse(json));
	}

	/**
	 * Makes an object of the entries of the map; entries with a null value are left out.
	 */
	public JSONObject(Map map) throws JSONException {
		// Keys are turned into text with String.valueOf, so a null key becomes the name "null" and
		// the number 7 becomes "7".
		this(toObject(map));
	}

	private static org.json.JSONObject parse(String json) {
		try {
			return new org.json.JSONObject(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		} catch (NullPointerException e) {
			throw new JSONException("Null JSON text");
		}
	}

	private static org.json.JSONObject toObject(Map<?, ?> map) {
		org.json.JSONObject jo = new org.json.JSONObject();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			// Entries with a null value are skipped rather than put, so they never show up as
			// names.
			if (e.getValue() != null)
				put(jo, String.valueOf(e.getKey()), e.getValue());
		}
		return jo;
	}

	private static void put(org.json.JSONObject jo, String key, Object value) {
		try {
			// The value is converted before it is stored; a value that org.json rejects comes back
			// as a JSONException.
			jo.put(key, toJSON(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		} catch (NullPointerException e) {
			// org.json throws a NullPointerException for a null key; it is reported with this
			// message instead.
			throw new JSONException("Null key");
		}
	}

	/**
	 * Turns a value into what the org.json tree holds.
	 */
	static Object toJSON(Object value) throws JSONException {
		// Wrappers are unwrapped to their own node, so putting a view stores that same node rather
		// than a copy of it.
		if (value instanceof JSONObject)
			return ((JSONObject) value).o;
		if (value instanceof JSONArray)
			return ((JSONArray) value).a;
		if (value instanceof JSONObjectable)
			return toJSON(((JSONObjectable) value).toJSONObject());
		if (value instanceof Map)
			return toObject((Map) value);
		if (value instanceof Collection)
			return JSONArray.toArray(((Collection) value).toArray());
		// Arrays are read through reflection, so primitive arrays are boxed first; for example
		// int[]{1, 2} becomes Object[]{1, 2}. Each element is then converted by JSONArray.toArray.
		if (value != null && value.getClass().isArray()) {
			Object[] items = new Object[Array.getLength(value)];
			for (int i = 0; i < items.length; i++)
				items[i] = Array.get(value, i);
			return JSONArray.toArray(items);
		}
		// Strings, numbers, booleans and other objects are passed on unchanged, and org.json
		// decides how to store them.
		return value;
	}

	/**
	 * Turns a value of the org.json tree into what callers are given.
	 */
	static Object fromJSON(Object value) {
		// Every call makes a new wrapper, but all wrappers over the same node share its content.
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) value);
		return value;
	}

	public JSONObject put(String key, Object value) throws JSONException {
		put(o, key, value);
		return this;
	}

	public JSONObject put(String key, boolean value) throws JSONException {
		put(o, key, Boolean.valueOf(value));
		return this;
	}

	public JSONObject put(String key, int value) throws JSONException {
		put(o, key, Integer.valueOf(value));
		return this;
	}

	public JSONObject put(String key, long value) throws JSONException {
		put(o, key, Long.valueOf(value));
		return this;
	}

	public JSONObject put(String key, double value) throws JSONException {
		// org.json rejects a NaN or infinite double; that rejection reaches the caller as a
		// JSONException.
		put(o, key, Double.valueOf(value));
		return this;
	}

	/**
	 * Gives the value of the name, or null.
	 */
	public Object opt(String key) {
		// A missing name gives null, and a nested object or array comes back wrapped.
		return fromJSON(o.opt(key));
	}

	/**
	 * @throws JSONException when the name has no value
	 */
	public Object get(String key) throws JSONException {
		try {
			return fromJSON(o.get(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(String key) throws JSONException {
		try {
			// Type checks and coercion are left to org.json; its error is rewrapped unchanged.
			return o.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public boolean getBoolean(String key) throws JSONException {
		try {
			return o.getBoolean(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String key) throws JSONException {
		try {
			return o.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			// The result wraps the nested node itself, so changes made through it change this
			// object.
			return new JSONObject(o.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(o.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String optString(String key) {
		// org.json gives the empty string when the name is missing.
		return o.optString(key);
	}

	public String optString(String key, String defaultValue) {
		return o.optString(key, defaultValue);
	}

	public boolean optBoolean(String key) {
		return o.optBoolean(key);
	}

	public boolean optBoolean(String key, boolean defaultValue) {
		return o.optBoolean(key, defaultValue);
	}

	public int optInt(String key) {
		return o.optInt(key);
	}

	public int optInt(String key, int defaultValue) {
		return o.optInt(key, defaultValue);
	}

	public long optLong(String key, long defaultValue) {
		return o.optLong(key, defaultValue);
	}

	public double optDouble(String key) {
		return o.optDouble(key);
	}

	public double optDouble(String key, double defaultValue) {
		return o.optDouble(key, defaultValue);
	}

	public JSONObject optJSONObject(String key) {
		org.json.JSONObject v = o.optJSONObject(key);
		// Gives null when the name is missing or its value is not an object.
		return v == null ? null : new JSONObject(v);
	}

	public JSONArray optJSONArray(String key) {
		org.json.JSONArray v = o.optJSONArray(key);
		return v == null ? null : new JSONArray(v);
	}

	/**
	 * Gives the names of this object.
	 */
	public Iterator<String> keys() {
		// The iterator comes straight from org.json, so the order of names follows org.json's map
		// and not the order of insertion.
		return o.keys();
	}

	/**
	 * Gives the names of this object as an array, or null when it has none.
	 */
	public JSONArray names() {
		org.json.JSONArray v = o.names();
		return v == null ? null : new JSONArray(v);
	}

	/**
	 * Gives the JSON text of this object.
	 */
	public String toString() {
		return o.toString();
	}
}
