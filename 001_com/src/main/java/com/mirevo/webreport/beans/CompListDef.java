/*
 * Wraps a mutable list of component names whose JSON form is a bare array rather than an object,
 * so toJSONObject returns a JSONArray and parse expects array text.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The names of the components a component picker offers, sent as a JSON array.
 */
public final class CompListDef implements JSONObject.JSONObjectable, Serializable {

	/**
	 * Final but mutable: callers add names through getNames, and parse fills it the same way.
	 */
	private final List names = new ArrayList();

	private static final long serialVersionUID = 2437105623148869710L;

	public List getNames() {
		return names;
	}

	public JSONArray toJSONObject() throws JSONException {
		return JSONArray.listToJSONArray(names);
	}

	/**
	 * @return the JSON text of the names
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public static CompListDef parse(String json) throws JSONException {
		JSONArray ja = new JSONArray(json);
		CompListDef def = new CompListDef();
		for (int i = 0; i < ja.length(); i++)
			def.names.add(ja.optString(i, null));
		return def;
	}
}
