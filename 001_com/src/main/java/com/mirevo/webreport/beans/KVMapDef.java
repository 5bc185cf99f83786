/*
 * Copies every top-level key and value of a JSON object into a ResultObjectImpl through its
 * inherited put, so nested objects are stored as the parser returned them.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Iterator;

public final class KVMapDef extends ResultObjectImpl implements ResultObject {

	private static final long serialVersionUID = -3430495279619263932L;

	public KVMapDef() {
		super();
	}

	public String getObjectClass() {
		return getClass().getName();
	}

    public static KVMapDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
    }

	/**
	 * Returns null for null input, and an empty object gives an empty map.
	 */
	public static KVMapDef parse(JSONObject jobj) {
		KVMapDef kvmapDef = null;
		Iterator iter;
		String key;

		if (jobj instanceof JSONObject) {
			kvmapDef = new KVMapDef();
			for (iter = jobj.keys(); iter.hasNext();) {
				key = (String) iter.next();
				kvmapDef.put(key, jobj.opt(key));
			}
		}
		return kvmapDef;
	}
}
