/*
 * Holds the fixed settings for building a tree: a path, a name filter, a recursion flag and a
 * permission value. It converts them to and from JSON under the keys path, filter, recursive and
 * permission. All four values are set only in the constructor, since there are no setters. parse
 * supplies a default for each one that is missing, except path.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Description: result of building a tree (Server object TreeDef)
 */

public final class TreeDef implements ResultObject{
	private String path;
	private String filter;
	private boolean recursive;
	private int permission;
	
	private static final long serialVersionUID = -2702244782944274928L;

	public TreeDef(String path, String filter, boolean recursive, int permission) {
		this.path = path;
		this.filter = filter;
		this.recursive = recursive;
		this.permission = permission;
	}


	public String getPath() {
		return path;
	}


	public String getFilter() {
		return filter;
	}


	public boolean isRecursive() {
		return recursive;
	}


	public int getPermission() {
		return permission;
	}


	public String getObjectClass() {
		return getClass().getName();
	}


	public String toString() {
		try {
			return toJSONObject().toString();
		}
		catch (JSONException ex) {
		    return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}


	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("path", path);
		jo.put("filter", filter);
		jo.put("recursive", recursive);
		jo.put("permission", permission);
	    return jo;
	}


	public static TreeDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}


	/**
	 * Returns null for a null object. A missing filter defaults to "*", recursive to false and
	 * permission to 1.
	 */
	public static TreeDef parse(JSONObject jo) {
		TreeDef treeDef = null;
		
		if (jo instanceof JSONObject) {
			treeDef = new TreeDef(jo.optString("path"), jo.optString("filter", "*"),
					 jo.optBoolean("recursive", false), jo.optInt("permission", 1));
		}
		
		return treeDef;		
	}

}
