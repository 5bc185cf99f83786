/*
 * Crosstab definition that reuses ComponentDef for the shared component keys and adds three lists
 * of FieldDefs. One pair of helpers serves all three lists: put writes a list as a JSON array and
 * read turns an array back into a list, so rows, columns and measures share one encoding.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CrosstabDef defines a crosstab: its row and column dimensions and its measures.
 */
public final class CrosstabDef extends ComponentDef {

	private List rows;
	private List columns;
	private List measures;

	private static final long serialVersionUID = -1450915063451722417L;

	public CrosstabDef() {
		// Passing its own class name makes the serialized "clazz" name CrosstabDef.
		super(CrosstabDef.class.getName());
	}

	/**
	 * @return the FieldDefs of the row dimensions, null until one is added
	 */
	public List getRows() {
		return rows;
	}

	public void addRow(FieldDef row) {
		if (rows == null)
			rows = new ArrayList();
		rows.add(row);
	}

	/**
	 * @return the FieldDefs of the column dimensions, null until one is added
	 */
	public List getColumns() {
		return columns;
	}

	public void addColumn(FieldDef column) {
		if (columns == null)
			columns = new ArrayList();
		columns.add(column);
	}

	/**
	 * @return the FieldDefs of the measures, null until one is added
	 */
	public List getMeasures() {
		return measures;
	}

	public void addMeasure(FieldDef measure) {
		if (measures == null)
			measures = new ArrayList();
		measures.add(measure);
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		put(jo, "rows", rows);
		put(jo, "columns", columns);
		put(jo, "measures", measures);
		return jo;
	}

	/**
	 * A null list is skipped, so an unset list has no key and read gives null again; an empty list
	 * writes an empty array and reads back as an empty list.
	 */
	private static void put(JSONObject jo, String key, List fields) throws JSONException {
		if (fields != null) {
			JSONArray ja = new JSONArray();
			for (Iterator it = fields.iterator(); it.hasNext();) {
				ja.put(((FieldDef) it.next()).toJSONObject());
			}
			jo.put(key, ja);
		}
	}

	/**
	 * Elements that are not objects are dropped, so the result can be shorter than the array; for
	 * example, [{...}, 5] yields one FieldDef.
	 */
	private static List read(JSONObject jo, String key) {
		JSONArray ja = jo.optJSONArray(key);
		if (ja == null)
			return null;
		List list = new ArrayList();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject f = ja.optJSONObject(i);
			if (f != null)
				list.add(FieldDef.parse(f));
		}
		return list;
	}

	public static CrosstabDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * @return null for a null argument
	 */
	public static CrosstabDef parse(JSONObject jo) throws JSONException {
		if (jo == null)
			return null;
		CrosstabDef def = new CrosstabDef();
		// ComponentDef.parse fills the scope and common fields; the three lists are then assigned
		// directly rather than through the add methods.
		ComponentDef.parse(jo, def);
		def.rows = read(jo, "rows");
		def.columns = read(jo, "columns");
		def.measures = read(jo, "measures");
		return def;
	}
}
