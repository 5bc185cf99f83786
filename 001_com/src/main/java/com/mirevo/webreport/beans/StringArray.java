/*
 * Wraps a collection of strings that converts to a JSON array and back. The default and String[]
 * constructors start from a new ArrayList. The Collection constructor keeps the caller's
 * collection as given, so later addString calls write into it. A null collection is replaced by
 * addString, makes getStringArray return null, and makes toJSONObject return an empty array.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class StringArray implements JSONObject.JSONObjectable, Serializable {
	private Collection strings = null;

	private static final long serialVersionUID = -8889687266833773304L;

	public StringArray() {
		strings = new ArrayList();
	}
	
	public StringArray(String[] strings) {
		this();
		if (strings != null) {
			// Null elements are added too, so {"a", null} yields a two-entry list.
			for (int i = 0; i < strings.length; i++)
				addString(strings[i]);
		}
	}
	
	public StringArray(Collection strings) {
		// A null argument leaves strings null until the first addString.
		this.strings = strings;
	}
	
	public Collection getStringList() {
		return strings;
	}

	public void addString(String string) {
		if (strings == null)
			strings = new ArrayList();
		strings.add(string);

	}

	public String[] getStringArray() {
		return strings != null ? (String[]) strings.toArray(new String[strings.size()]) : null;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONArray toJSONObject() throws JSONException {
		return strings != null ? JSONArray.listToJSONArray(strings) : new JSONArray();
	}

	public static StringArray parse(String json) throws JSONException {
		return parse(new JSONArray(json));
	}

	public static StringArray parse(JSONArray ja) {
		StringArray sa = null;
		if (ja instanceof JSONArray) {
			sa = new StringArray();
			int n = ja.length();
			for (int i = 0; i < n; i++)
				sa.addString(ja.optString(i, null));
		}
		return sa;
	}
}
