/*
 * Walks a component tree depth first, making one WebRptObject per component and recursing into the
 * children in their order. Each property value is first mapped by valueOf and then wrapped in a
 * one-key JSON object, whose text is stored under the property's name.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.reportset.JetRptReportSet;

/**
 * Converts the component tree of a report set into the web object tree the client draws: one
 * web object per component, with its instance name, its class name as object type, and each
 * property as the JSON object text {"value": value}.
 */
public final class ReportConverterTool {

	private ReportConverterTool() {
	}

	public static WebRptObject convertJetRpt2WebRpt(JetRptReportSet rptset) {
		return convert(rptset);
	}

	/**
	 * @return the web object tree of the component and its descendants
	 */
	static WebRptObject convert(JetObject obj) {
		WebRptObject web = new WebRptObject();
		web.setInstanceName(obj.getInstName());
		web.setObjectType(obj.getClass().getName());
		// A LinkedHashMap keeps the properties in the order the component's own map yields them.
		Map props = new LinkedHashMap();
		Map jetProps = obj.getProperties();
		if (jetProps != null) {
			for (Iterator it = jetProps.values().iterator(); it.hasNext();) {
				JetProperty p = (JetProperty) it.next();
				Object v = valueOf(p);
				JSONObject value = new JSONObject();
				// Numbers and booleans stay JSON values, so 12 gives {"value":12}; any other
				// non-null value is stored as its string.
				value.put("value", v == null || v instanceof Number || v instanceof Boolean ? v : v.toString());
				props.put(p.getName(), value.toString());
			}
		}
		web.setProperties(props);
		Vector children = obj.getChildren();
		// A component without children leaves the web object's child list unset, not empty.
		if (children != null && children.size() > 0) {
			List list = new ArrayList();
			for (int i = 0, n = children.size(); i < n; i++)
				list.add(convert((JetObject) children.get(i)));
			web.setChildren(list);
		}
		return web;
	}

	/**
	 * @return the value of the property as the client shows it: an image's path, a color as
	 *         StringUtil.formatColor writes it, else the engine's value; null for no property
	 */
	public static Object valueOf(JetProperty p) {
		// Image properties are read with get(), all others with getObject(); a Color is then
		// replaced by its formatted RGB text.
		Object v = p instanceof JetImgProperty ? ((JetImgProperty) p).get() : p == null ? null : p.getObject();
		return v instanceof Color ? StringUtil.formatColor(((Color) v).getRGB()) : v;
	}
}
