/*
 * Base of the dashboard's UI model, which Container and Panel build on. Its toJSONObject and its
 * static parse are the two halves each subclass extends, so a field added here must be added to
 * both.
 */
package com.mirevo.web.ui;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A part of a dashboard page: its id, name, whether it is the active one, its CSS class name, the
 * client class that shows it (class type) and its inline style. JSON names: "id", "name",
 * "active", "className", "classType", "style"; unset ones are left out.
 */
public class Component implements ResultObject {

	private static final long serialVersionUID = -2478227402442357140L;

	private String id;
	private String name;
	private boolean active;
	private String className;
	private String classType;
	private String style;

	public Component() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * @return a JSONObject
	 */
	public Object toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("id", id);
		obj.put("name", name);
		// active is always written, false included.
		obj.put("active", active);
		obj.put("className", className);
		obj.put("classType", classType);
		obj.put("style", style);
		return obj;
	}

	/**
	 * Sets the fields of comp from the JSON names this class writes.
	 */
	public static void parse(Component comp, JSONObject obj) throws JSONException {
		comp.id = obj.optString("id", null);
		comp.name = obj.optString("name", null);
		comp.active = obj.optBoolean("active", false);
		comp.className = obj.optString("className", null);
		comp.classType = obj.optString("classType", null);
		comp.style = obj.optString("style", null);
	}
}
