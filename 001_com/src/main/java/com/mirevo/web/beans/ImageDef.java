/*
 * Filled only through parse; having no setters, an ImageDef does not change after parsing.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * An image put on a dashboard: its type (0 an uploaded file, 1 a URL, 2 an image of the library)
 * and name, read from the JSON names "type" and "url" as the webreport ImageDef writes them.
 */
public final class ImageDef {
	private int type;
	private String imageName;

	public int getType() {
		return type;
	}

	public String getImageName() {
		return imageName;
	}

	/**
	 * Malformed text throws JSONException from the JSONObject constructor.
	 */
	public static ImageDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * An absent "type" gives -1, which is none of the types. A null jobj gives
	 * null.
	 */
	public static ImageDef parse(JSONObject jobj) {
		if (jobj == null)
			return null;
		ImageDef def = new ImageDef();
		def.type = jobj.optInt("type", -1);
		// The name comes from "url" for every type; an absent "url" gives null rather than an
		// empty string.
		def.imageName = jobj.optString("url", null);
		return def;
	}
}
