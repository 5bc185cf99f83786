/*
 * Pairs a FieldDef with a chart type name and converts both to and from JSON, with the field
 * nested as its own JSON object.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;

/**
 * One value of a chart: the field it shows and the chart type it is drawn with on its axis.
 */
public final class ChartValueDef implements JSONObject.JSONObjectable, Serializable {

	private FieldDef field;
	private String chartType;

	private static final long serialVersionUID = -5206093532104733613L;

	public FieldDef getField() {
		return field;
	}

	public void setField(FieldDef field) {
		this.field = field;
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	/**
	 * Null members are left out, so an empty def writes {} and parsing that gives back a null
	 * field and type.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		if (field != null) {
			jo.put("field", field.toJSONObject());
		}
		if (chartType != null) {
			jo.put("type", chartType);
		}
		return jo;
	}

	/**
	 * @return null for a null argument
	 */
	public static ChartValueDef parse(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		ChartValueDef def = new ChartValueDef();
		JSONObject f = jo.optJSONObject("field");
		// A missing or non-object "field" value leaves the field null and never reaches
		// FieldDef.parse.
		def.field = f == null ? null : FieldDef.parse(f);
		def.chartType = jo.optString("type", null);
		return def;
	}
}
