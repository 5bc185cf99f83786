/*
 * Serves as the generic JSON object of the dashboard: parse copies the names of a JSON object into
 * the map, and toJSONObject writes them back, so values read from JSON come out unchanged. Being a
 * raw HashMap, it takes keys and values of any type and keeps no order.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An unordered map of named values, written as one JSON object. Values are written as the web
 * JSONObject writes them: lists and arrays as arrays, maps as objects, beans as their JSON.
 */
public class KVMapDef extends HashMap implements ResultObject {

	private static final long serialVersionUID = 2083318437196402262L;

	public KVMapDef() {
		super();
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * Gives the JSON text; if it cannot be built, the text of the map.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// Falls back to the HashMap text so that toString never throws.
			return super.toString();
		}
	}

	/**
	 * Entries with a null value are left out; keys are written as the string of their toString.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		for (Iterator it = entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// A null key becomes the name "null"; a non-String key such as 1 becomes "1".
			obj.put(String.valueOf(e.getKey()), e.getValue());
		}
		return obj;
	}

	public static KVMapDef parse(String json) throws JSONException {
		// Malformed text throws JSONException before any map is made.
		return parse(new JSONObject(json));
	}

	/**
	 * Copies every top-level name with the value opt gives, with no conversion, so nested
	 * objects and arrays stay JSONObject and JSONArray. A null jobj gives null.
	 */
	public static KVMapDef parse(JSONObject jobj) {
		if (jobj == null)
			return null;
		KVMapDef map = new KVMapDef();
		for (Iterator it = jobj.keys(); it.hasNext();) {
			String key = (String) it.next();
			map.put(key, jobj.opt(key));
		}
		return map;
	}
}
