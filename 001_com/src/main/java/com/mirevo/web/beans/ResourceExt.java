/*
 * Wraps one JSONObject that holds a list of resource definitions under reslst and an active index
 * under active, plus any other attributes callers set. All accessors read and write that same
 * object, so toJSONObject hands back live state rather than a copy. parse turns the reslst array
 * into a List of ResourceDef, which is the form getResources casts to.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Resource extension of json definition
 * 
 */
public final class ResourceExt implements ResultObject {
	public static final transient String RESLIST = "reslst";

	public static final transient String ACTIVE = "active";

	private JSONObject json;

	/**
	 * Seeds the two keys the typed accessors rely on: an empty list, and -1, which is boxed to the
	 * Integer that getActiveIndex casts to.
	 */
	public ResourceExt() {
		json = new JSONObject();
		this.setAttribute(RESLIST, new ArrayList());
		this.setAttribute(ACTIVE, -1);
	}

	public ResourceExt(JSONObject json) {
		this.json = json;
	}

	public List getResources() {
		return (List) json.get(RESLIST);
	}

	public void addResource(ResourceDef resource) {
		this.getResources().add(resource);
	}

	public int getActiveIndex() {
		return ((Integer) json.get(ACTIVE)).intValue();
	}

	public void setActiveIndex(int index) {
		json.put(ACTIVE, Integer.valueOf(index));
	}

	public Object getAttribute(String key) {
		return json.get(key);
	}

	public void setAttribute(String key, Object value) {
		json.put(key, value);
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
		}
		return super.toString();
	}

	public Object toJSONObject() throws JSONException {
		return json;
	}

	public static ResourceExt parse(String text) throws JSONException {
		return parse(new JSONObject(text));
	}

	public static ResourceExt parse(JSONObject json) {

		// The given object is wrapped, not copied, so replacing reslst below also changes the
		// caller's JSONObject; each array entry goes through ResourceDef.parse, so an entry read
		// as null becomes a null element.
		ResourceExt ret = new ResourceExt(json);
		List resources = new ArrayList();
		JSONArray jarr = (JSONArray) ret.json.get(RESLIST);
		if (jarr instanceof JSONArray) {
			int len = jarr.length();
			for (int i = 0; i < len; i++) {
				resources.add(ResourceDef.parse(jarr.optJSONObject(i)));
			}
		}
		ret.setAttribute(RESLIST, resources);
		return ret;
	}

	/** Generated unique ID for java serializable class */
	private static final long serialVersionUID = 5494924476825130413L;

}
