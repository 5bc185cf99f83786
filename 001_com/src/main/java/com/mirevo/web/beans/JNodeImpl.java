/*
 * Callers such as SvrResourceKit build a node with its type and resource path fixed at
 * construction, fill it through the setters and insertChild, and write it out with toJSONObject.
 * Unset string fields are left out of the JSON like any null value. dsType is always written, as 0
 * unless it was set.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Types;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A resource tree node: its type (one of the {@link ResourceTypes}), name, display name, the data
 * source it belongs to and free attributes. The JSON names are those of the webreport resource
 * nodes: "type" (the type's name), "iname", "dname", "dsType", "ds", "query", "bv", "desc", then
 * each attribute under its own name and "children".
 */
public class JNodeImpl implements JNode {

	private static final long serialVersionUID = -3060566745226598134L;

	private final int type;
	private final String name;
	private String dispName;
	private int dataSourceType;
	private String dataSourceName;
	private String queryName;
	private String businessName;
	private String description;
	/**
	 * Created on the first setAttribute; being a LinkedHashMap, it writes attributes in the order
	 * they were first set.
	 */
	private Map<String, String> attributes;
	/**
	 * Null until the first insertChild; while it is null, "children" is absent from the JSON.
	 */
	private List<JNodeImpl> children;

	public JNodeImpl(int type, String name) {
		this.type = type;
		this.name = name;
	}

	/**
	 * @param child appended after the existing children
	 */
	public void insertChild(JNodeImpl child) {
		if (children == null)
			children = new ArrayList<JNodeImpl>();
		children.add(child);
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	/**
	 * @param type a data source type code, -1 for a node of no data source
	 */
	public void setDataSourceType(int type) {
		this.dataSourceType = type;
	}

	public void setDataSourceName(String name) {
		this.dataSourceName = name;
	}

	public void setQueryName(String name) {
		this.queryName = name;
	}

	public void setBusinessName(String name) {
		this.businessName = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets a free attribute, written under its own name; null removes it.
	 */
	public void setAttribute(String key, String value) {
		if (attributes == null)
			attributes = new LinkedHashMap<String, String>();
		if (value == null)
			attributes.remove(key);
		else
			attributes.put(key, value);
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		Types.Type t = ResourceTypes.getType(type);
		// A type ResourceTypes does not know is written as its number in text, e.g. 99 gives "99".
		obj.put("type", t != null ? t.strType() : String.valueOf(type));
		obj.put("iname", name);
		obj.put("dname", dispName);
		obj.put("dsType", dataSourceType);
		obj.put("ds", dataSourceName);
		obj.put("query", queryName);
		obj.put("bv", businessName);
		obj.put("desc", description);
		// Attributes are put after the fixed names, so an attribute called "desc" or "ds" replaces
		// that value in the JSON.
		if (attributes != null) {
			for (Iterator<Map.Entry<String, String>> it = attributes.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> e = it.next();
				obj.put(e.getKey(), e.getValue());
			}
		}
		// Written last, so it replaces any attribute named "children"; the JSON library writes the
		// list of nodes as an array of their JSON.
		if (children != null)
			obj.put("children", children);
		return obj;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// toString must not throw, so a failing JSON build falls back to the usual class@hash
			// form.
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}
}
