/*
 * Shared by the component definitions; its parse fills an instance the caller makes, so each
 * subclass gets its own type.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;

/**
 * The definition of a library component put on a dashboard, as the values of its JSON; its
 * "objType" names the kind ({@link FilterControlDef}, {@link SliderDef} or a plain LCDef).
 */
public class LCDef extends KVMapDef {

	private static final long serialVersionUID = -5127403612916458851L;

	public LCDef() {
		super();
	}

	/**
	 * Puts every top-level value of obj into def, as opt gives it, and gives def.
	 */
	public static LCDef parse(LCDef def, JSONObject obj) {
		// obj must not be null, since unlike KVMapDef.parse there is no check; existing keys of
		// def are replaced.
		for (Iterator it = obj.keys(); it.hasNext();) {
			String key = (String) it.next();
			def.put(key, obj.opt(key));
		}
		return def;
	}
}
