/*
 * Keeps its children in a list that is never null and looks them up by id, with the first match
 * winning. It writes them as a list of ids plus one entry per id, which Panel.parse reads back.
 */
package com.mirevo.web.ui;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A component holding other components in order. In its JSON, "children" lists the ids of the
 * children in order, and each child's JSON stands under its id.
 */
public class Container extends Component {

	private static final long serialVersionUID = 2934106524810442861L;

	private final List<Component> children = new ArrayList<Component>();

	/**
	 * Appends the component; null is not added.
	 */
	public void add(Component comp) {
		if (comp != null)
			children.add(comp);
	}

	/**
	 * Puts the component at the index, moving the later ones up; null is not added.
	 */
	public void add(int index, Component comp) {
		if (comp != null)
			children.add(index, comp);
	}

	/**
	 * Gives the first child with the id, or null.
	 */
	public Component get(String id) {
		for (Iterator<Component> it = children.iterator(); it.hasNext();) {
			Component c = it.next();
			// A null id matches nothing, not even a child whose own id is null.
			if (id != null && id.equals(c.getId()))
				return c;
		}
		return null;
	}

	/**
	 * Removes the first child with the id and gives it, or null.
	 */
	public Component remove(String id) {
		Component c = get(id);
		// Removal goes by the instance found, so with duplicate ids only the first child goes.
		if (c != null)
			children.remove(c);
		return c;
	}

	/**
	 * Removes the child at the index and gives it, or null when there is none.
	 */
	public Component remove(int index) {
		return index < 0 || index >= children.size() ? null : children.remove(index);
	}

	/**
	 * Gives the children in order, in a new list.
	 */
	public List getAllComponents() {
		return new ArrayList<Component>(children);
	}

	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		JSONArray ids = new JSONArray();
		for (Iterator<Component> it = children.iterator(); it.hasNext();) {
			Component c = it.next();
			ids.put(c.getId());
			// Each child is put under its id after the component's own fields, so ids must differ
			// from each other and from names such as "id" or "style", or one entry replaces
			// another.
			obj.put(c.getId(), c.toJSONObject());
		}
		obj.put("children", ids);
		return obj;
	}
}
