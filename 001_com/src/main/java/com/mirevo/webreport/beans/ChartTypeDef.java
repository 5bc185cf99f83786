/*
 * Carries one chart-type choice between client and server as JSON: parse builds an instance from
 * text and toJSONObject writes the same four keys back, so the two mirror each other.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;

/**
 * The chart type a user picked: the type name, the index of the data series it applies to, and
 * whether the chart is a combination chart and the series relies on the second Y axis.
 */
public final class ChartTypeDef implements JSONObject.JSONObjectable, Serializable {

	private String type;
	private int index;
	private boolean combo;
	private boolean relyAxisY2;

	private static final long serialVersionUID = 5321657082370418876L;

	public String getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public boolean isCombo() {
		return combo;
	}

	public boolean isRelyAxisY2() {
		return relyAxisY2;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("type", type);
		jo.put("index", index);
		jo.put("combo", combo);
		// The Y2 flag travels under the short key "y2", which parse reads back.
		jo.put("y2", relyAxisY2);
		return jo;
	}

	/**
	 * Missing keys fall back to a null type, series index 0 and both flags false; malformed text
	 * makes the JSONObject constructor throw JSONException.
	 */
	public static ChartTypeDef parse(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		ChartTypeDef def = new ChartTypeDef();
		def.type = jo.optString("type", null);
		def.index = jo.optInt("index", 0);
		def.combo = jo.optBoolean("combo", false);
		def.relyAxisY2 = jo.optBoolean("y2", false);
		return def;
	}
}
