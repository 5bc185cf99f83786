/*
 * Carries the settings of one export: an int format code, a target (view, file or version), an
 * optional file name, a style group, a page definition and a map of named Property attributes.
 * toJSONObject writes the format by its string name through FormatTypes, and parse maps that name
 * back to its int code. On parse, attributes are kept only when the format's default attribute map
 * knows the key, and each kept one starts from that default.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExportDef implements ResultObject {
	/**
	 * setTarget and parse store any int without checking it against these codes.
	 */
	public static final transient int EXPORT_VIEW = 0, EXPORT_FILE = 1, EXPORT_VERSION = 2;
	
	private int target = EXPORT_VIEW;
	private String fileName, styleGroup;
	private PageDef pageDef;
	private Map attributes;
	
	/**
	 * The attribute map starts empty; the field initializer for format runs before this body, so
	 * the argument always wins over the PDF default.
	 */
	public ExportDef(int format) {
		this.format = format;
		attributes = new HashMap();
	}
	
	public int getFormat() {
		return this.format;
	}
	
	public int getTarget() {
		return target;
	}
	
	public void setTarget(int target) {
		this.target = target;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getStyleGroup() {
		return styleGroup;
	}
	
	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
	}
	
	public PageDef getPageDef() {
		return pageDef;
	}
	
	public void setPageDef(PageDef page) {
		this.pageDef = page;
	}
	
	public Map getAttributes() {
		return this.attributes;
	}
	
	/**
	 * An old map other than the one passed is cleared before it is replaced, so anyone still holding
	 * it from getAttributes sees it empty. After a null is passed, put, get and containsKey throw.
	 */
	public void setAttributes(Map attributes) {
		if (this.attributes != attributes) {
			this.attributes.clear();
		}
		this.attributes = null;
		
		this.attributes = attributes;
	}
	
	public void put(String key, Property attr) {
		attributes.put(key, attr);
	}
	
	public Property get(String key) {
		return (Property) attributes.get(key);
	}
	
	public boolean containsKey(String key) {
		return attributes.containsKey(key);
	}

	public String getObjectClass() {
		return getClass().getName();
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jso = new JSONObject();

		// The format is held as an int but written as the string from FormatTypes, and parse turns
		// that string back into the int with intType.
		jso.put("format", FormatTypes.getType(this.format).strType());
		jso.put("target", this.target);

		if (fileName != null) {
			jso.put("file", fileName);
		}

		if (styleGroup != null) {
			jso.put("style", styleGroup);
		}

		if (pageDef != null) {
			jso.put("page", pageDef.toJSONObject());
		}

		if (attributes != null) {
			JSONObject attrs = new JSONObject();

			String key;
			Property attr;
			// The update clause runs after each body pass, so the key and attribute read in the
			// body are written there; only getValue is written, and parse rebuilds the Property
			// objects from the format defaults.
			for (Iterator iterator = attributes.keySet().iterator(); iterator.hasNext(); attrs.put(key, attr.getValue())) {
				key = (String) iterator.next();
				attr = (Property) attributes.get(key);
			}
			jso.put("attrs", attrs);
		}

		return jso;
	}

	public static ExportDef parse(String jsoStr) throws JSONException {
		return parse(new JSONObject(jsoStr));
	}

	public static ExportDef parse(JSONObject jso) {
		ExportDef export = null;

		if (jso instanceof JSONObject) {
			String format = jso.optString("format", "UNKNOWN");
			// A missing "format" key is looked up as "UNKNOWN".
			export = new ExportDef(FormatTypes.getType(format).intType());
			export.target = jso.optInt("target", EXPORT_VIEW);
			export.fileName = jso.optString("file", null);
			export.styleGroup = jso.optString("style", null);

			JSONObject page = jso.optJSONObject("page");
			if (page != null) {
				export.pageDef = PageDef.parse(page);
			}

			// The defaults come from the parsed format; when they are null, every entry under
			// "attrs" is dropped.
			Map defAttrs = FormatTypes.getType(export.format).getDefaultAttributes();

			JSONObject attrs;
			if ((attrs = jso.optJSONObject("attrs")) != null && defAttrs != null) {
				Iterator iterator = attrs.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					PropertyImpl def = (PropertyImpl) defAttrs.get(key);
					// only attributes known to the format are taken over
					if (def == null) {
						continue;
					}
					// setValue is called on the object cloneIt returns, not on the default entry
					// itself.
					PropertyImpl attr = (PropertyImpl) def.cloneIt();

					attr.setValue(attrs.opt(key));
					export.put(key, attr);
				}

			}
		}
		// This is null only when jso is null.
		return export;
	}

	private static final long serialVersionUID = -4196481472276078146L;
	/**
	 * This initializer is always overwritten by the constructor argument.
	 */
	private int format = FormatTypes.PDF.intType();
}
