/*
 * Pairs a target string with an Expression and converts both to and from JSON under "target" and
 * "exp". parse passes whatever value "exp" holds to Expression.parse. toJSONObject calls
 * exp.toJSONObject(), so exp must be set before serializing. toString catches only JSONException.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;

public class SortDef implements JSONObject.JSONObjectable, Serializable {
	private String target = null;

	private Expression exp;

	private static final long serialVersionUID = 6738408593418567835L;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public Expression getExp() {
		return exp;
	}

	public void setExp(Expression exp) {
		this.exp = exp;
	}

	public static SortDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static SortDef parse(JSONObject jo) throws JSONException {
		SortDef sort = new SortDef();

		// optString is called without a default, so an absent "target" gets that method's fallback
		// rather than null.
		sort.setTarget(jo.optString("target"));
		sort.setExp(Expression.parse(jo.opt("exp")));

		return sort;
	}

	public Object toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("target", target);
		jo.put("exp", exp.toJSONObject());

		return jo;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}
}
