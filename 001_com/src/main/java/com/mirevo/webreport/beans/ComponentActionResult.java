/*
 * Result sent to the client after a component changes, serialized as a ResultObject. The op code
 * is stored as an int and written as its name from ACTIONNAMES; parent and the two trees are
 * optional and go into the JSON only when set, each tree through its own toJSONObject.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * How one component changed after an engine action, for the client to redraw it: op 0 refresh,
 * 1 insert, 2 edit, 3 remove, with the level of the change and the changed trees.
 */
public final class ComponentActionResult implements ResultObject {

	/** The names of the ops, by op code. */
	public static final String[] ACTIONNAMES = { "refresh", "insert", "edit", "remove" };

	/**
	 * Index into ACTIONNAMES; a value outside 0 to 3 makes toJSONObject throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int op;
	private int level;
	private String name;
	private String parent;
	private WebRptObject parentT;
	private WebRptObject selfT;

	private static final long serialVersionUID = -6480244180549861627L;

	public int getOp() {
		return op;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	/**
	 * @param parentT the tree of the parent, after an insert or remove
	 */
	public void setParentT(WebRptObject parentT) {
		this.parentT = parentT;
	}

	/**
	 * @param selfT the tree of the component itself, after an edit
	 */
	public void setSelfT(WebRptObject selfT) {
		this.selfT = selfT;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// For example, op 2 is written as "edit".
		jo.put("op", ACTIONNAMES[op]);
		jo.put("level", level);
		jo.put("name", name);
		if (parent != null)
			jo.put("parent", parent);
		// Only the trees that were set are sent, so the client can tell an insert or remove, which
		// carries the parent tree, from an edit, which carries the component's own tree.
		if (parentT != null)
			jo.put("parentT", parentT.toJSONObject());
		if (selfT != null)
			jo.put("selfT", selfT.toJSONObject());
		return jo;
	}
}
