/*
 * Holds the same data as any LCDef; the class alone marks a slider.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONObject;

/**
 * The definition of a slider put on a dashboard.
 */
public class SliderDef extends LCDef {

	private static final long serialVersionUID = 7620904431519002370L;

	public static SliderDef parse(JSONObject obj) {
		// The cast holds because LCDef.parse returns the instance passed in.
		return (SliderDef) LCDef.parse(new SliderDef(), obj);
	}
}
