/*
 * Holds a report style's name and optional description and turns them into JSON; a static helper
 * turns a collection of styles into a JSON array that holds only their names.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;

public final class ReportStyleImpl implements ReportStyle {

	private String name;

	private String description;

	public ReportStyleImpl(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Falls back to the default Object form only when building the JSON throws.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.toString();
	}

	/**
	 * Null fields are left out, so a style with only a name gives a single key, styleName.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();

		if (name != null)
			json.put("styleName", name);

		if (description != null)
			json.put("desc", description);

		return json;
	}

	/**
	 * Only names are kept, in the collection's iteration order; every element must be a
	 * ReportStyle or the cast throws.
	 */
	public static JSONArray toJSONObject(Collection styles) {
		JSONArray array = new JSONArray();
		for (Iterator it = styles.iterator(); it.hasNext();) {
			ReportStyle r = (ReportStyle) it.next();
			array.put(r.getName());
		}

		return array;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	/** Generated unique ID for java serializable class */
	private static final long serialVersionUID = -3676109015006105288L;
}
