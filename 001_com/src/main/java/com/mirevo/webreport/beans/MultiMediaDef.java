/*
 * Describes an embedded media item: a MultiMediaTypes type code, a file name, a plugin page, width
 * and height, and a map of named Property attributes. toJSONObject writes the type, file, plugin
 * page and each attribute's plain value. parse resolves the type, then for each recognised name it
 * clones the type's default attribute and sets the parsed value on the clone. Finally it fills in
 * default width and height entries.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.MultiMediaTypes;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultiMediaDef implements ResultObject {
	/**
	 * The only constructor overwrites this from its argument, so the FLASH initializer never
	 * survives into an object.
	 */
	private int type = MultiMediaTypes.FLASH.intType();
	private String fileName;
	private String pluginPage;
	private Map attributes;
	private int width;
	private int height;

	private static final long serialVersionUID = 2267694216266349459L;

	public MultiMediaDef(int t) {
		type = t;
		attributes = new HashMap();
	}

	public Map getAttributes() {
		return attributes;
	}

	/**
	 * When a different map is passed, the previous map is emptied before being replaced, so a map
	 * obtained earlier from getAttributes ends up empty.
	 */
	public void setAttributes(Map attrs) {
		if (attributes != attrs)
			attributes.clear();
		attributes = null;
		attributes = attrs;
	}

	public void put(String name, Property value) {
		attributes.put(name, value);
	}

	public Property get(String name) {
		return ((Property) attributes.get(name));
	}

	public boolean containsKey(String name) {
		return attributes.containsKey(name);
	}

	public int getType() {
		return type;
	}

	public void setType(int t) {
		type = t;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String file) {
		fileName = file;
	}

	public String getPluginPage() {
		return pluginPage;
	}

	public void setPluginPage(String page) {
		pluginPage = page;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int w) {
		width = w;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int h) {
		height = h;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/**
	 * Returns a JSON structure representing this multimedia definition.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("type", type);
		obj.put("fileName", fileName);
		obj.put("pluginPage", pluginPage);
		if (attributes != null) {
			JSONObject attrs = new JSONObject();
			Set names = attributes.keySet();
			for (Iterator it = names.iterator(); it.hasNext();) {
				String name = (String)it.next();
				// Each map value must be a Property, and only its value is written. The int width
				// and height fields are not written.
				attrs.put(name, ((Property)attributes.get(name)).getValue());
			}
			obj.put("attrs", attrs);
		}
		return obj;
	}

	public static MultiMediaDef parse(final String string) throws JSONException {
		return parse(new JSONObject(string));
	}
	
	public static MultiMediaDef parse(final JSONObject obj) {
		MultiMediaDef rdef = null;

		if (obj instanceof JSONObject) {
			// The type is read as a string and resolved by name through MultiMediaTypes.getType,
			// while toJSONObject writes it as the int code.
			String type = obj.optString("type", "UNKNOWN");
			rdef = new MultiMediaDef(MultiMediaTypes.getType(type).intType());

			rdef.fileName = obj.optString("fileName", null);
			rdef.pluginPage = obj.optString("pluginPage", null);
			Map defattrs = MultiMediaTypes.getType(rdef.type)
					.getDefaultAttributes();
			JSONObject attrs = obj.optJSONObject("attrs");
			if (attrs != null && defattrs != null) {
				for (Iterator it = attrs.keys(); it.hasNext();) {
					String name = (String) it.next();
					// Only names present in the type's defaults are kept. Example: with defaults
					// holding "a" but not "b", attrs {"a":1,"b":2} stores only "a", set on a clone
					// so the default itself is not changed.
					PropertyImpl prop = (PropertyImpl)defattrs.get(name);
					if (prop == null)
						continue;
					prop = (PropertyImpl) prop.cloneIt();
					prop.setValue(attrs.opt(name));
					rdef.put(name, prop);
				}
			}

			// These puts run after the loop and add the default width and height entries only where
			// no "width" or "height" attribute was parsed. The int width and height fields are not
			// set by parse.
			if (defattrs != null) {
				if (!rdef.containsKey("width"))
					rdef.put("width", (PropertyImpl) defattrs.get("width"));
				if (!rdef.containsKey("height"))
					rdef.put("height", (PropertyImpl) defattrs.get("height"));
			}
		}
		return rdef;
	}

	public String getObjectClass() {
		return getClass().getName();
	}
}
