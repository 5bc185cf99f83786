/*
 * Collects link path entries, each a KVMapDef, and writes them as one JSON array under the
 * "linkPath" key. The class only serializes; it has no parse method.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public final class LinkPathDef implements ResultObject {
    public static transient String LINKPATH = "linkPath";
    public static transient String CHANNEL = "channel"; 
    public static transient String RPTSET = "rptset"; 
    public static transient String REPORT = "report"; 

	private Collection linkPaths = new ArrayList();

	private static final long serialVersionUID = 3429019759617757444L;

	public Collection getLinkPaths() {
		return linkPaths;
	}

	public void addLinkPath(KVMapDef def) {
		linkPaths.add(def);
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * Falls back to class@hex-hash, the same text Object.toString gives, when toJSONObject throws.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch(Exception e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Returns a JSON structure representing this link path.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		// The ArrayList keeps entries in the order addLinkPath received them, and listToJSONArray
		// builds the array from that collection.
		obj.put(LINKPATH, JSONArray.listToJSONArray(linkPaths));
		return obj;
	}
}
