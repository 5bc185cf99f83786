/*
 * Implements JSONObjectable so a panel can put it straight into its JSON; parse reads back what
 * toJSONObject writes, and Panel.parse calls it with the "layout" entry.
 */
package com.mirevo.web.ui;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

/**
 * How a panel places its gadgets: the client class that does it (class type) and its settings,
 * e.g. gridSize and showGrid of a grid layout. JSON names: "classType", "setting".
 */
public class LayoutManager implements JSONObject.JSONObjectable, Serializable {

	private static final long serialVersionUID = -7950151466604377541L;

	private String classType;
	private KVMapDef setting;

	public LayoutManager() {
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public void setSetting(KVMapDef setting) {
		this.setting = setting;
	}

	public Object toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("classType", classType);
		// A null setting is left out; a KVMapDef is written as a JSON object.
		obj.put("setting", setting);
		return obj;
	}

	/**
	 * Reads the names this class writes; null gives null.
	 */
	public static LayoutManager parse(JSONObject obj) {
		if (obj == null)
			return null;
		LayoutManager lm = new LayoutManager();
		// An absent class type stays null.
		lm.classType = obj.optString("classType", null);
		// An absent or non-object "setting" gives a null setting.
		lm.setting = KVMapDef.parse(obj.optJSONObject("setting"));
		return lm;
	}
}
