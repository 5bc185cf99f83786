/*
 * Holds an ordered list of field definitions and converts it to and from a JSON object with a
 * single "fields" array. parse fills a new FooterDef through addField, which creates the list on
 * first use, and toJSONObject walks the list back out through each FieldDef's own toJSONObject.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FooterDef implements JSONObject.JSONObjectable, Serializable {

	private static final long serialVersionUID = -4014568208836525285L;
	/**
	 * Stays null until setFields or the first addField, and toJSONObject then leaves out the
	 * "fields" key; elements must be FieldDef or toJSONObject throws ClassCastException.
	 */
	private List fields; // LIST<FieldDef>

	public FooterDef() {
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
	 * Returns null when jobj is null; array entries that are not JSON objects are skipped, so [{},
	 * 5, {}] gives two fields.
	 */
	public static FooterDef parse(JSONObject jobj) {
		FooterDef footerDef = null;
		if (jobj instanceof JSONObject) {
			footerDef = new FooterDef();
			JSONArray jarr = jobj.optJSONArray("fields");
			if (jarr != null) {
				int len = jarr.length();
				for (int i = 0; i < len; i++) {
					// Reuses the parameter variable, since the outer object is no longer needed
					// once the array is fetched.
					jobj = jarr.optJSONObject(i);
					if (jobj != null) {
						footerDef.addField(FieldDef.parse(jobj));
					}
				}
			}
		}
		return footerDef;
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
