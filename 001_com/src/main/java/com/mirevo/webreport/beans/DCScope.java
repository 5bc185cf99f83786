/*
 * Scope data that many definition classes share through inheritance, with the JSON conversion
 * split so subclasses can extend it. toJSONObject returns a new object holding only the scope keys
 * that are set, and subclass serializers add their own keys to it; the static parse fills an
 * existing instance, so a subclass parser creates its own object and calls parse first.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.Scope;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Where the data of a component or field comes from: the report set and sheet, and the data
 * source, query and business view of the catalog.
 */
public class DCScope implements Scope {

	private String rptSetResourceName;
	private String rptSheetInstanceName;
	/**
	 * TYPE_QUERY comes from Scope and is the default both here and in parse.
	 */
	private int dataSourceType = TYPE_QUERY;
	private String dataSourceName;
	private String queryName;
	private String businessName;

	private static final long serialVersionUID = -7009618296148123537L;

	public String getRptSetResourceName() {
		return rptSetResourceName;
	}

	public void setRptSetResourceName(String name) {
		this.rptSetResourceName = name;
	}

	public String getRptSheetInstanceName() {
		return rptSheetInstanceName;
	}

	public void setRptSheetInstanceName(String name) {
		this.rptSheetInstanceName = name;
	}

	public int getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(int type) {
		this.dataSourceType = type;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String name) {
		this.dataSourceName = name;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String name) {
		this.queryName = name;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String name) {
		this.businessName = name;
	}

	/**
	 * Unset names and the default type are left out; parse restores them.
	 */
	public JSONObject toJSONObject() throws JSONException {
		// The object is created here, not passed in, so each subclass starts its JSON from this
		// call and adds its own keys.
		JSONObject obj = new JSONObject();
		if (rptSetResourceName != null) {
			obj.put("rptset", rptSetResourceName);
		}
		if (rptSheetInstanceName != null) {
			obj.put("sheet", rptSheetInstanceName);
		}
		if (dataSourceType != TYPE_QUERY) {
			obj.put("dsType", dataSourceType);
		}
		if (dataSourceName != null) {
			obj.put("ds", dataSourceName);
		}
		if (queryName != null) {
			obj.put("query", queryName);
		}
		if (businessName != null) {
			obj.put("bv", businessName);
		}
		return obj;
	}

	/**
	 * Fills the scope fields of target from json; nothing happens when either is null.
	 */
	public static void parse(JSONObject json, DCScope target) {
		if (json == null || target == null) {
			return;
		}
		// Every field is overwritten, so for keys missing from json any value set on target
		// earlier is lost: names become null and the type becomes TYPE_QUERY.
		target.rptSetResourceName = json.optString("rptset", null);
		target.rptSheetInstanceName = json.optString("sheet", null);
		target.dataSourceType = json.optInt("dsType", TYPE_QUERY);
		target.dataSourceName = json.optString("ds", null);
		target.queryName = json.optString("query", null);
		target.businessName = json.optString("bv", null);
	}
}
