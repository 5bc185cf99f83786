/*
 * Refers to one file by a target code, a file name, and an optional display name and path.
 * toJSONObject always writes "file" and adds target, name and path only when they are set, and
 * parse reads all four keys back, giving -1 for a missing target.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public final class FileDef implements ResultObject {
	private int target;
	private String name, file, path;
	
	public FileDef(int target, String file) {
		this.target = target;
		this.file = file;
	}
	
	public FileDef(String name, String file, String path) {
		// The name-and-path constructor sets the target to -1, so it is left out of the JSON.
		this(-1, file);
		this.name = name;
		this.path = path;
	}
	
	/**
	 * The target stays at 0 here, so it is written as "target":0, whereas parse without a "target"
	 * key gives -1.
	 */
	public FileDef() {
	}
	
	public String getObjectClass() {
		return FileDef.class.getName();
	}

	public String getFile() {
		return file;
	}
	
	public String getPath() {
		return path;
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {

		JSONObject jso = new JSONObject();
		if (this.target != -1) {
			jso.put("target", target);
		}

		jso.put("file", this.file);
		if (this.name != null) {
			jso.put("name", this.name);
		}

		if (this.path != null) {
			jso.put("path", this.path);
		}

		return jso;
	}

	public static FileDef parse(String jsoStr) throws JSONException {
		return parse(new JSONObject(jsoStr));
	}

	public static FileDef parse(JSONObject jso) {
		FileDef fd = null;

		if (jso instanceof JSONObject) {
			fd = new FileDef();

			fd.target = jso.optInt("target", -1);
			fd.file = jso.optString("file", null);
			fd.path = jso.optString("path", null);
			fd.name = jso.optString("name", null);
		}

		return fd;
	}
	
	private static final long serialVersionUID = -7497813306260407629L;
}
