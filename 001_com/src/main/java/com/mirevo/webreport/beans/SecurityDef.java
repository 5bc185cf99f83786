/*
 * Carries a security policy's name and description and converts them to and from JSON under the
 * keys "name" and "desc". toJSONObject omits null fields and parse reads absent keys back as null,
 * so an unset field stays null across a round trip. If serialization throws, toString falls back
 * to the class name and identity hash.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public final class SecurityDef implements ResultObject {
	
	private String policyName;
	
	private String policyDescription;

	private static final long serialVersionUID = -7833086485180169371L;

	public String getPolicyName() {
		return policyName;
	}

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public String getPolicyDescription() {
		return policyDescription;
	}

	public void setPolicyDescription(String policyDescription) {
		this.policyDescription = policyDescription;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		if(policyName != null)
			jo.put("name", getPolicyName());
		if(policyDescription != null)
			jo.put("desc", getPolicyDescription());
		
		return jo;
	}

	public static SecurityDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	public static SecurityDef parse(JSONObject jo) {
		SecurityDef security = null;
		// Only the JSONObject overload reaches this test, so it is false only for a null argument,
		// and a null argument gives a null result.
		if(jo instanceof JSONObject) {
			security = new SecurityDef();
			security.setPolicyName(jo.optString("name", null));
			security.setPolicyDescription(jo.optString("desc", null));
		}
		return security;
	}

	public String getObjectClass() {
		return getClass().getName();
	}
}
