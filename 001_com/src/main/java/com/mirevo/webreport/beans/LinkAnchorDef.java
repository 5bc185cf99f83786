/*
 * Holds two parallel string lists, instances and values, and converts them to and from a JSON
 * object with "insts" and "values" arrays. Both lists start null and are created on the first add,
 * so the getters return null until something is added. toJSONObject and parse pair entries by
 * index. toString falls back to Object's class@hash text when building the JSON throws.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class LinkAnchorDef implements ResultObject {
	private List insts = null;
	private List values = null;
	private static final long serialVersionUID = 6764463621705002339L;

	public LinkAnchorDef() {
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			return super.toString();
		}
	}

	public List getInsts() {
		return insts;
	}

	public void addInst(String inst) {
		if (insts == null)
			insts = new ArrayList();
		insts.add(inst);
	}

	public List getValues() {
		return values;
	}

	public void addValue(String value) {
		if (values == null)
			values = new ArrayList();
		values.add(value);
	}

	/**
	 * Returns a JSON structure representing this link anchor.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();

		JSONArray ia = new JSONArray();
		JSONArray ij = new JSONArray();

		// The inst list drives the loop and each value is taken at the same index; with no insts,
		// both arrays are written empty.
		int len = insts == null ? 0 : insts.size();
		for (int i = 0; i < len; i++) {
			ia.put(insts.get(i));
			ij.put(values.get(i));
		}

		obj.put("insts", ia);
		obj.put("values", ij);
		return obj;
	}

	public static LinkAnchorDef parse(final String string) throws JSONException {
		return parse(new JSONObject(string));
	}

	public static LinkAnchorDef parse(final JSONObject object) throws JSONException {
		LinkAnchorDef obj = new LinkAnchorDef();
		JSONArray ia = object.optJSONArray("insts");
		JSONArray ij = object.optJSONArray("values");
		// The "insts" array sets the count, and addInst and addValue run in lockstep, so the two
		// lists grow to the same length.
		int len = ia == null ? 0 : ia.length();
		for (int i = 0; i < len; i++) {
			obj.addInst(ia.optString(i));
			obj.addValue(ij.optString(i));
		}
		return obj;
	}

	public String getObjectClass() {
		return getClass().getName();
	}
}
