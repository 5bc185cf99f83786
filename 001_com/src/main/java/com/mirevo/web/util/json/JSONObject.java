/*
 * Keeps name-value pairs in an insertion-ordered map and converts only at the edges. fromJSON maps
 * a parsed org.json tree into JSONObject, JSONArray and plain values. toJSON rebuilds an org.json
 * tree from whatever was put in, each time the object is written. JSONArray shares both
 * conversions, so nested values follow the same rules in either class.
 */
package com.mirevo.web.util.json;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of names to values, written as JSON. Unlike the webreport JSONObject, a value put in is
 * kept as it is (a List put in is the List read back) and is turned into JSON only when the object
 * is written: a {@link JSONObjectable} as what its toJSONObject gives, a Map as an object, a
 * Collection or an array as an array, any other object but a String, Number or Boolean as the
 * string of its toString. Parsed text gives JSONObject, JSONArray, String, Boolean, Integer (Long
 * when too large) and Double values; a JSON null in an object leaves the name out. Putting null
 * removes the name. {@link #keys()} gives the names in the order they were first put.
 */
public class JSONObject implements Serializable {

	/**
	 * A bean that can be written as JSON: the same as the webreport JSONObjectable, which the
	 * writing also accepts.
	 */
	public interface JSONObjectable extends com.mirevo.webreport.util.json.JSONObject.JSONObjectable {
	}

	private static final long serialVersionUID = -4408452315713046185L;

	/**
	 * Never holds a null value, because put removes the name instead and parsing skips nulls. So
	 * opt returning null always means the name is absent.
	 */
	private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	public JSONObject() {
	}

	/**
	 * Parses the JSON text of an object.
	 */
	public JSONObject(String json) throws JSONException {
		this(parse(json));
	}

	JSONObject(org.json.JSONObject o) {
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String key = it.next();
			Object v = fromJSON(o.opt(key));
			if (v != null)
				map.put(key, v);
		}
	}

	/**
	 * Null text and org.json parse errors both come out as this package's JSONException.
	 */
	private static org.json.JSONObject parse(String json) {
		if (json == null)
			throw new JSONException("Null JSON text");
		try {
			return new org.json.JSONObject(json);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Turns a parsed org.json value into the value kept here.
	 */
	static Object fromJSON(Object v) {
		if (v instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) v);
		if (v instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) v);
		// Checked after the container cases. org.json marks a JSON null with its NULL object,
		// which becomes Java null here.
		if (v == null || v == org.json.JSONObject.NULL)
			return null;
		// Big numbers become Doubles and may lose digits, e.g. 12345678901234567890 turns into
		// about 1.23456789012346E19.
		if (v instanceof BigDecimal)
			return Double.valueOf(((BigDecimal) v).doubleValue());
		if (v instanceof BigInteger)
			return Double.valueOf(((BigInteger) v).doubleValue());
		return v;
	}

	/**
	 * Turns a kept value into what an org.json tree holds, for writing.
	 */
	static Object toJSON(Object v) throws JSONException {
		// null becomes org.json's NULL so an array keeps the slot; map entries with null values
		// are skipped before they get here.
		if (v == null)
			return org.json.JSONObject.NULL;
		if (v instanceof JSONObject)
			return ((JSONObject) v).toOrg();
		if (v instanceof JSONArray)
			return ((JSONArray) v).toOrg();
		if (v instanceof String || v instanceof Boolean || v instanceof Number)
			return v;
		// Checked before Map and Collection, so a bean that is also a Map is written through its
		// toJSONObject. That result is then converted again by this same method.
		if (v instanceof com.mirevo.webreport.util.json.JSONObject.JSONObjectable)
			return toJSON(((com.mirevo.webreport.util.json.JSONObject.JSONObjectable) v).toJSONObject());
		// Keys become text through String.valueOf, so a null key is written as "null".
		if (v instanceof Map) {
			org.json.JSONObject o = new org.json.JSONObject();
			for (Iterator it = ((Map) v).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				if (e.getValue() != null)
					put(o, String.valueOf(e.getKey()), e.getValue());
			}
			return o;
		}
		if (v instanceof Collection)
			return JSONArray.toOrg(((Collection) v).toArray());
		// Reflection also reads primitive arrays: an int[] {1, 2} gives Integer 1 and Integer 2,
		// written as [1,2].
		if (v.getClass().isArray()) {
			Object[] items = new Object[Array.getLength(v)];
			for (int i = 0; i < items.length; i++)
				items[i] = Array.get(v, i);
			return JSONArray.toOrg(items);
		}
		return v.toString();
	}

	/**
	 * Wraps org.json's failure to put the converted value in this package's JSONException.
	 */
	private static void put(org.json.JSONObject o, String key, Object value) {
		try {
			o.put(key, toJSON(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	org.json.JSONObject toOrg() throws JSONException {
		org.json.JSONObject o = new org.json.JSONObject();
		for (Map.Entry<String, Object> e : map.entrySet())
			put(o, e.getKey(), e.getValue());
		return o;
	}

	public JSONObject put(String key, Object value) throws JSONException {
		if (key == null)
			throw new JSONException("Null key");
		// Putting null is the way to remove a name, and it does nothing for a name that is absent.
		if (value == null)
			map.remove(key);
		else
			map.put(key, value);
		return this;
	}

	public JSONObject put(String key, boolean value) throws JSONException {
		return put(key, Boolean.valueOf(value));
	}

	public JSONObject put(String key, int value) throws JSONException {
		return put(key, Integer.valueOf(value));
	}

	public JSONObject put(String key, long value) throws JSONException {
		return put(key, Long.valueOf(value));
	}

	/**
	 * Gives the value of the name, or null.
	 */
	public Object opt(String key) {
		// A null key gives null here, unlike put, which throws on it.
		return key == null ? null : map.get(key);
	}

	/**
	 * @throws JSONException when the name has no value
	 */
	public Object get(String key) throws JSONException {
		Object v = opt(key);
		if (v == null)
			throw new JSONException("JSONObject[" + key + "] not found.");
		return v;
	}

	/**
	 * Gives the value as a string, or "" when there is none.
	 */
	public String optString(String key) {
		return optString(key, "");
	}

	public String optString(String key, String defaultValue) {
		Object v = opt(key);
		return v == null ? defaultValue : v.toString();
	}

	/**
	 * Gives a number, or a string holding one, as an int; otherwise defaultValue.
	 */
	public int optInt(String key, int defaultValue) {
		// A String such as " 3.9 " is trimmed and read by BigDecimal, then cut toward zero, giving
		// 3. A value too large for an int keeps only its low bits.
		Number n = toNumber(opt(key));
		return n == null ? defaultValue : n.intValue();
	}

	public long optLong(String key, long defaultValue) {
		Number n = toNumber(opt(key));
		return n == null ? defaultValue : n.longValue();
	}

	/**
	 * A Number passes unchanged. A String that is not a number gives null through the swallowed
	 * NumberFormatException, and so does any other type.
	 */
	static Number toNumber(Object v) {
		if (v instanceof Number)
			return (Number) v;
		if (v instanceof String) {
			try {
				return new BigDecimal(((String) v).trim());
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}

	/**
	 * Gives a Boolean, or the string "true" or "false" in any case, as a boolean; otherwise
	 * defaultValue.
	 */
	public boolean optBoolean(String key, boolean defaultValue) {
		Object v = opt(key);
		if (v instanceof Boolean)
			return ((Boolean) v).booleanValue();
		// String.valueOf turns a missing value into "null", which matches neither word, so the
		// default is returned.
		if ("true".equalsIgnoreCase(String.valueOf(v)))
			return true;
		if ("false".equalsIgnoreCase(String.valueOf(v)))
			return false;
		return defaultValue;
	}

	public JSONObject optJSONObject(String key) {
		Object v = opt(key);
		return v instanceof JSONObject ? (JSONObject) v : null;
	}

	public JSONArray optJSONArray(String key) {
		Object v = opt(key);
		return v instanceof JSONArray ? (JSONArray) v : null;
	}

	/**
	 * Gives the names of this object.
	 */
	public Iterator<String> keys() {
		// The iterator is backed by the map, so removing through it deletes the name, and a put
		// during iteration makes it throw ConcurrentModificationException.
		return map.keySet().iterator();
	}

	/**
	 * Gives the JSON text of this object.
	 * 
	 * @throws JSONException when a value cannot be written, e.g. a NaN
	 */
	public String toString() {
		// Builds a fresh org.json tree each time, so later puts show and bean values are asked
		// again.
		return toOrg().toString();
	}

	/**
	 * Gives the JSON text of this object, each level indented by <code>indent</code> more spaces.
	 */
	public String toString(int indent) throws JSONException {
		try {
			return toOrg().toString(indent);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}
}
