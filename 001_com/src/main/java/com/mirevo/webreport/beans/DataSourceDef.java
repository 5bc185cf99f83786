/*
 * Immutable data source record, set once in the constructor and serialized to JSON with its path,
 * name and type under keys of the same names.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * A data source handed to a report that is run: its catalog path, its name and its type code.
 */
public final class DataSourceDef implements ResultObject {

	private final String path;
	private final String name;
	private final int type;

	private static final long serialVersionUID = -2200851530418893604L;

	/**
	 * No checks are made, so a null path or name is stored as given.
	 */
	public DataSourceDef(String path, String name, int type) {
		this.path = path;
		this.name = name;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * All three keys are written on every call.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("path", path);
		jo.put("name", name);
		jo.put("type", type);
		return jo;
	}
}
