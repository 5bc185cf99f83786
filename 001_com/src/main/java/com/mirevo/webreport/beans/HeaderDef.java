/*
 * Holds an ordered list of field definitions for a header section and maps it to and from JSON as
 * one "fields" array. parse builds the list through addField, which creates it lazily, and
 * toJSONObject serializes each element with FieldDef.toJSONObject.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HeaderDef implements JSONObject.JSONObjectable, Serializable {

	private static final long serialVersionUID = -7395338745245495156L;
	/**
	 * Null until the first field is set or added; toJSONObject then writes an empty object.
	 */
	private List fields; // LIST<FieldDef>

	public HeaderDef() {
		super();
	}

	public List getFields() {
		return fields;
	}

	public void setFields(List fields) {
		this.fields = fields;
	}

	public void addField(FieldDef field) {
		if(fields == null) {
			fields = new ArrayList();
		}
		fields.add(field);
	}

	/**
	 * Returns null for null input; entries that are not JSON objects are skipped rather than
	 * failing.
	 */
	public static HeaderDef parse(JSONObject jobj) {
		HeaderDef headerDef = null;
		if (jobj instanceof JSONObject) {
			headerDef = new HeaderDef();
			JSONArray jarr = jobj.optJSONArray("fields");
			if (jarr != null) {
				int len = jarr.length();
				for (int i = 0; i < len; i++) {
					jobj = jarr.optJSONObject(i);
					if (jobj != null) {
						headerDef.addField(FieldDef.parse(jobj));
					}
				}
			}
		}
		return headerDef;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jobj = new JSONObject();
		if (this.fields != null) {
			JSONArray jarr = new JSONArray();
			Iterator iter = this.fields.iterator();
			while (iter.hasNext()) {
				FieldDef element = (FieldDef) iter.next();
				jarr.put(element.toJSONObject());
			}
			jobj.put("fields", jarr);
		}
		return jobj;
	}
}
