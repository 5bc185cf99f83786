package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * StyleDef defines a report style.
 *
 */
public class StyleDef implements JSONObject.JSONObjectable {
	private String styleName;
	private boolean inherit;
	private boolean replaceCurStyle;
	private boolean url;

	private static final long serialVersionUID = 8950548951697234949L;

	/**
	 * Constructs a StyleDef using the specified styleName.
	 * 
	 * @param styleName the name of the style.
	 */
	public StyleDef(String styleName) {
		// The constructor rejects null, so a newly built def always has a name.
		if (styleName == null) {
			throw new IllegalArgumentException("The style name can not be null.");
		}
		this.styleName = styleName;
	}

	/**
	 * Always returns StyleDef's name, even for subclasses, unlike the getClass() form used
	 * elsewhere.
	 */
	public String getObjectClass() {
		return StyleDef.class.getName();
	}

	/**
	 * Returns the current styleName of this StyleDef.
	 * 
	 * @return the current styleName.
	 */
	public String getStyleName() {
		return styleName;
	}

	/**
	 * Sets the styleName of the StyleDef.
	 * 
	 */
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * Returns the inherit status of this styleDef.
	 * 
	 * @return the inherit status.
	 */
	public boolean isInherit() {
		return inherit;
	}

	/**
	 * Sets the inherit status of this styleDef.
	 * 
	 */
	public void setInherit(boolean inherit) {
		this.inherit = inherit;
	}

	/**
	 * Returns true if the current style should be replaced with this styleDef.
	 * 
	 * @return the replaceCurStyle property.
	 */
	public boolean isReplaceCurStyle() {
		return replaceCurStyle;
	}

	/**
	 * Set the replaceCurStyle property.
	 * 
	 */
	public void setReplaceCurStyle(boolean replaceCurStyle) {
		this.replaceCurStyle = replaceCurStyle;
	}
	
	public boolean isURL() {
		return url;
	}

	public void setURL(boolean url) {
		this.url = url;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("name", styleName);
		jo.put("inherit", inherit);
		jo.put("replace", replaceCurStyle);
		jo.put("isURL", url);

		return jo;
	}

	public static StyleDef parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

	/**
	 * Unlike the other parse methods, a null argument gives a "Default" style rather than null.
	 */
	public static StyleDef parse(JSONObject jo) throws JSONException {
		StyleDef sd = null;
		if (jo instanceof JSONObject) {
			// A missing name falls back to "Default", and a missing flag reads as false.
			sd = new StyleDef(jo.optString("name", "Default"));
			sd.setInherit(jo.optBoolean("inherit", false));
			sd.setReplaceCurStyle(jo.optBoolean("replace", false));
			sd.setURL(jo.optBoolean("isURL", false));
		} else {
			sd = new StyleDef("Default");
		}

		return sd;
	}
}
