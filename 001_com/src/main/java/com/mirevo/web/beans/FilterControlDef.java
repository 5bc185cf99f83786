/*
 * Parsed like any LCDef; only the Java class differs, so callers can tell filter controls apart by
 * type.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONObject;

/**
 * The definition of a filter control put on a dashboard.
 */
public class FilterControlDef extends LCDef {

	private static final long serialVersionUID = 5216095342770473196L;

	public static FilterControlDef parse(JSONObject obj) {
		return (FilterControlDef) LCDef.parse(new FilterControlDef(), obj);
	}
}
