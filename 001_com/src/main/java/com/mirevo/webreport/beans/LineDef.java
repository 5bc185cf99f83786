package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;

/**
 * <p>
 * Represents line properties.
 * </p>
 */
public class LineDef implements JSONObject.JSONObjectable, Serializable {

	/**
	 * Color and thickness are always serialized. transparency, lstyle and endcaps use -1 for unset
	 * and are left out while unset.
	 */
	protected int color = 0;

	protected double thickness = 0.0;

	protected int transparency = -1;

	protected int lstyle = -1;

    protected int endcaps = -1;

	private static final long serialVersionUID = 3312161049466284250L;

	/**
	 * <p>
	 * Creates a new <code>LineDef</code> instance.
	 * </p>
	 */
	public LineDef() {
		super();
	}

	/**
	 * <p>
	 * Returns the line color
	 * </p>
	 * 
	 * @return Line Color
	 */
	public final int getLineColor() {
		return color;
	}

	/**
	 * <p>
	 * Sets the line color
	 * </p>
	 * 
	 * @param color
	 */
	public final void setLineColor(int color) {
		this.color = color;
	}

	/**
	 * <p>
	 * Returns the line thickness
	 * </p>
	 * 
	 * @return Line Thickness
	 */
	public final double getThickness() {
		return this.thickness;
	}

	/**
	 * <p>
	 * Sets the line thickness
	 * </p>
	 * 
	 * @param thickness
	 */
	public final void setThickness(double thickness) {
		this.thickness = thickness;
	}

	/**
	 * <p>
	 * Returns the line transparency
	 * </p>
	 * 
	 * @return Line Transparency
	 */
	public final int getTransparency() {
		return this.transparency;
	}

	/**
	 * <p>
	 * Sets the line transparency
	 * </p>
	 * 
	 * @param transparency
	 */
	public final void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	/**
	 * <p>
	 * Returns the line style
	 * </p>
	 * 
	 * @return Line Style
	 */
	public final int getLineStyle() {
		return this.lstyle;
	}

	/**
	 * <p>
	 * Sets the line style
	 * </p>
	 * 
	 * @param lstyle
	 */
	public final void setLineStyle(int lstyle) {
		this.lstyle = lstyle;
	}

    public final int getEndCaps() {
		return this.endcaps;
	}

    public final void setEndCaps(int endcaps) {
		this.endcaps = endcaps;
	}

	/**
	 * <p>
     * Returns the <code>String</code> representation of this
	 * <code>LineDef</code> object.
     * </p>
	 * 
	 * @return a string representation of this <code>LineDef</code> object.
	 * @see com.mirevo.webreport.util.json.JSONObject#toString()
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.webreport.util.json.JSONObject.JSONObjectable#toJSONObject()
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jobj = new JSONObject();
		// Color is written as a formatColor string; parse reads it back through
		// StringUtil.parseColor.
		jobj.put("color", StringUtil.formatColor(this.color));
		jobj.put("thickness", this.thickness);
		if (this.lstyle != -1) {
			jobj.put("lstyle", this.lstyle);
		}
		if (this.transparency != -1) {
			jobj.put("transparency", this.transparency);
		}
        if (this.endcaps != -1) {
            jobj.put("endcaps", this.endcaps);
        }
		return jobj;
	}

	/**
	 * <p>
	 * Parses JSONObject representation of LineDef into a LineDef object
	 * </p>
	 * 
	 * @param jobj
	 * @return A <code>LineDef</code> object or <code>null</code> if
	 *         <code>jobj</code> is <code>null</code>
	 */
	public static LineDef parse(JSONObject jobj) {
		// Returns null for a null jobj; otherwise it fills a new LineDef through the shared parse.
		LineDef lineDef = null;
		if (jobj instanceof JSONObject) {
			lineDef = new LineDef();
			parse(jobj, lineDef);
		}
		return lineDef;
	}

	/**
	 * <p>
	 * Parses JSONObject representation of LineDef into the given LineDef object
	 * </p>
	 * 
	 * @param jobj
	 * @param lineDef
	 */
	protected final static void parse(JSONObject jobj, LineDef lineDef) {
		// Takes the target object so that a subclass can fill the LineDef part of its own
		// instance.
		if (jobj instanceof JSONObject) {
			if (lineDef == null) {
				lineDef = new LineDef();
			}
			lineDef.setLineColor(StringUtil.parseColor(jobj.optString("color")));
			// Absent values fall back to the field defaults: thickness 0.0, and -1 for style,
			// transparency and end caps.
			lineDef.setThickness(jobj.optDouble("thickness", 0.0));
			lineDef.setLineStyle(jobj.optInt("lstyle", -1));
			lineDef.setTransparency(jobj.optInt("transparency", -1));
            lineDef.setEndCaps(jobj.optInt("endcaps", -1));
		}
	}
}
