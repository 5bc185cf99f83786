/*
 * Wraps a KVMapDef built by parse; the accessors read "url" and "params" from it on each call, and
 * toJSONObject writes the whole map back with null values dropped.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

/**
 * What a gadget shows: a URL and its parameters (JSON names "url" and "params"). Values are kept
 * as the JSON gives them, e.g. "jrd_lcres" as a JSONObject and "type" as an Integer, and every
 * other name of the JSON is kept too, so a module is written back as it was read.
 */
public class Module implements Serializable {

	private static final long serialVersionUID = -1820391542717003395L;

	private final KVMapDef values;

	private Module(KVMapDef values) {
		this.values = values;
	}

	/**
	 * True when the module has a non-empty URL.
	 */
	public boolean isUrl() {
		String url = getUrl();
		// An empty string counts as no URL.
		return url != null && url.length() > 0;
	}

	public String getUrl() {
		Object url = values.get("url");
		// Any value is turned into text, so a number under "url" gives its digits.
		return url == null ? null : url.toString();
	}

	public boolean hasParameter(String key) {
		return getParameter(key) != null;
	}

	/**
	 * Gives the value of the parameter, or null.
	 */
	public Object getParameter(String key) {
		Object params = values.get("params");
		// Null when "params" is missing or is not a JSON object, as well as when the key is
		// absent.
		return params instanceof JSONObject ? ((JSONObject) params).opt(key) : null;
	}

	public JSONObject toJSONObject() throws JSONException {
		return values.toJSONObject();
	}

	/**
	 * Null gives null.
	 */
	public static Module parse(JSONObject obj) {
		return obj == null ? null : new Module(KVMapDef.parse(obj));
	}
}
