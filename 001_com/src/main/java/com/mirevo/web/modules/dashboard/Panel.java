/*
 * Adds gadget-typed access and a layout to Container, which keeps the order and writes the
 * children. parse reverses toJSONObject in three steps: the common component fields, then the
 * layout, then each gadget.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.ui.Component;
import com.mirevo.web.ui.Container;
import com.mirevo.web.ui.LayoutManager;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

/**
 * A part of a dashboard (its header or body) holding gadgets in order, with an optional layout
 * manager written under the JSON name "layout".
 */
public class Panel extends Container {

	private static final long serialVersionUID = 6181549474384961313L;

	private LayoutManager layoutManager;

	public Panel() {
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	public void addGadget(Gadget g) {
		add(g);
	}

	public void addGadget(int idx, Gadget g) {
		add(idx, g);
	}

	/**
	 * Removes the gadget with the id and gives it, or null.
	 */
	public Gadget delGadget(String clientId) {
		// The cast throws ClassCastException if a child that is not a Gadget was added through
		// Container.add.
		return (Gadget) remove(clientId);
	}

	/**
	 * Removes the gadget at the index and gives it, or null.
	 */
	public Gadget delGadget(int idx) {
		return (Gadget) remove(idx);
	}

	public Gadget getGadget(String clientId) {
		return (Gadget) get(clientId);
	}

	/**
	 * Gives the gadgets in order, in a new list.
	 */
	public List getAllGadgets() {
		return getAllComponents();
	}

	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		// A null layout is left out of the JSON; LayoutManager is JSONObjectable, so the library
		// writes its own JSON here.
		obj.put("layout", layoutManager);
		return obj;
	}

	/**
	 * Reads a panel as toJSONObject writes it, with its gadgets; null gives null.
	 */
	public static Panel parse(JSONObject obj) throws JSONException {
		if (obj == null)
			return null;
		Panel p = new Panel();
		Component.parse(p, obj);
		p.layoutManager = LayoutManager.parse(obj.optJSONObject("layout"));
		// Each id in "children" names a top-level entry of obj holding that gadget, as Container
		// writes it: {"children":["g1"],"g1":{...}} gives one gadget parsed from the "g1" object.
		JSONArray children = obj.optJSONArray("children");
		if (children != null) {
			for (int i = 0, count = children.length(); i < count; i++)
				p.add(Gadget.parse(obj.optJSONObject(children.optString(i))));
		}
		return p;
	}
}
