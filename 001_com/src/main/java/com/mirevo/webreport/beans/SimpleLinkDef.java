/*
 * Extends TargetDef with a link type, an optional chart axis and an optional URL, adding them to
 * the JSON that TargetDef produces. The type is fixed at construction. An axis of -1 and a null
 * URL mean unset and are left out of the JSON. parse restores those defaults, then hands the same
 * object to TargetDef.parse to fill the inherited fields.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public final class  SimpleLinkDef extends TargetDef implements ResultObject {

	private int type = 0;
	private int chartAxis = -1;
	private String linkedURL;
	private static final long serialVersionUID = -5445537533631947209L;
	
	public SimpleLinkDef(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public final int getChartAxis() {
		return chartAxis;
	}

	public final void setChartAxis(int chartAxis) {
		this.chartAxis = chartAxis;
	}

	/**
	 * @return Returns the linkedURL.
	 */
	public String getLinkedURL() {
		return linkedURL;
	}

	/**
	 * @param linkedURL
	 *            The linkedURL to set.
	 */
	public void setLinkedURL(String linkedURL) {
		this.linkedURL = linkedURL;
	}

	public String getObjectClass() {
		return getClass().getName();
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
		// type is written unconditionally, even at its initial value 0, unlike the two optional
		// fields below.
		jo.put("type", type);
		
		if(linkedURL != null)
			jo.put("url", linkedURL);
		if(chartAxis != -1)
			jo.put("axis", chartAxis);

		return jo;
	}

	public static SimpleLinkDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static SimpleLinkDef parse(JSONObject jo) {
		SimpleLinkDef link = null;

		if (jo instanceof JSONObject) {
			link = new SimpleLinkDef(jo.optInt("type"));
			link.chartAxis = jo.optInt("axis", -1);
			link.linkedURL = jo.optString("url", null);
			// TargetDef.parse fills the inherited fields in place on the instance built here, so
			// the subclass must be constructed first and the same object is returned.
			TargetDef.parse(jo, link);
		}

		return link;
	}

}
