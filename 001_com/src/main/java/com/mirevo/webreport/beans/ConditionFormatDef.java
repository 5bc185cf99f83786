/*
 * Ordered list of ConditionDefs plus an optional default, returned as a ResultObject and read back
 * from JSON text. toJSONObject writes the list under "conditions" and the default under "default";
 * parse reverses this and drops any array element that is not an object.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The conditional formats of a field, in order, and the format used when none holds.
 */
public final class ConditionFormatDef implements ResultObject {

	/**
	 * Starts empty rather than null, so getConditions and toJSONObject need no null check; the
	 * order here is the order written to JSON.
	 */
	private List conditions = new ArrayList();
	private ConditionDef defaultCondition;

	private static final long serialVersionUID = -3185020446785409922L;

	/**
	 * @return the ConditionDefs in order
	 */
	public List getConditions() {
		return conditions;
	}

	public void addCondition(ConditionDef condition) {
		conditions.add(condition);
	}

	public ConditionDef getDefaultCondition() {
		return defaultCondition;
	}

	public void setDefaultCondition(ConditionDef condition) {
		this.defaultCondition = condition;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		for (Iterator it = conditions.iterator(); it.hasNext();)
			ja.put(((ConditionDef) it.next()).toJSONObject());
		// The array is always written, and is empty when there are no conditions.
		jo.put("conditions", ja);
		if (defaultCondition != null)
			jo.put("default", defaultCondition.toJSONObject());
		return jo;
	}

	public static ConditionFormatDef parse(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		ConditionFormatDef def = new ConditionFormatDef();
		JSONArray ja = jo.optJSONArray("conditions");
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				ConditionDef c = ConditionDef.parse(ja.optJSONObject(i));
				if (c != null)
					def.addCondition(c);
			}
		}
		// A missing default leaves defaultCondition null, because ConditionDef.parse returns null
		// for a null argument.
		def.defaultCondition = ConditionDef.parse(jo.optJSONObject("default"));
		return def;
	}
}
