/*
 * Drill-through setting for one field, returned as a ResultObject and read from JSON. The field is
 * referred to by instance name, the detail fields are a list of nested FieldDefs and the
 * preferences are a KVMapDef; each part is written only when set and read only when present.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The detail (drill-through) definition of a field: the field, the fields the detail report
 * shows and its preferences.
 */
public final class DetailDef implements ResultObject {

	private String fieldInstName;
	/**
	 * Null until addFieldDef is first called, so a def with no detail fields writes no "fields"
	 * key.
	 */
	private List fieldDefs;
	private KVMapDef prefs;

	private static final long serialVersionUID = 7788016359733826402L;

	public String getFieldInstName() {
		return fieldInstName;
	}

	public void setFieldInstName(String fieldInstName) {
		this.fieldInstName = fieldInstName;
	}

	/**
	 * @return the FieldDefs of the detail report, null until one is added
	 */
	public List getFieldDefs() {
		return fieldDefs;
	}

	public void addFieldDef(FieldDef field) {
		if (fieldDefs == null)
			fieldDefs = new ArrayList();
		fieldDefs.add(field);
	}

	public KVMapDef getPrefs() {
		return prefs;
	}

	public void setPrefs(KVMapDef prefs) {
		this.prefs = prefs;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public String toString() {
		try {
			// Falls back to class name and hash when serialization fails.
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		if (fieldInstName != null)
			jo.put("field", fieldInstName);
		if (fieldDefs != null) {
			JSONArray ja = new JSONArray();
			for (Iterator it = fieldDefs.iterator(); it.hasNext();)
				ja.put(((FieldDef) it.next()).toJSONObject());
			jo.put("fields", ja);
		}
		if (prefs != null)
			jo.put("prefs", prefs.toJSONObject());
		return jo;
	}

	public static DetailDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * @return null for a null argument
	 */
	public static DetailDef parse(JSONObject jo) {
		if (jo == null)
			return null;
		DetailDef def = new DetailDef();
		def.fieldInstName = jo.optString("field", null);
		JSONArray ja = jo.optJSONArray("fields");
		// Elements that are not JSON objects are skipped, and each object goes through
		// addFieldDef, so the list is created only at the first valid element.
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject f = ja.optJSONObject(i);
				if (f != null)
					def.addFieldDef(FieldDef.parse(f));
			}
		}
		JSONObject p = jo.optJSONObject("prefs");
		// Preferences stay null when the key is missing, and KVMapDef.parse is not called.
		if (p != null)
			def.prefs = KVMapDef.parse(p);
		return def;
	}
}
