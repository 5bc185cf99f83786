/*
 * One rule of a conditional format, converted to and from JSON. The background colour is held as
 * an int and travels as text through StringUtil.formatColor and StringUtil.parseColor, while
 * border, expression and font are nested objects handled by their own classes.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;

/**
 * One conditional format: the condition and the background, border and font used when it holds.
 */
public final class ConditionDef implements JSONObject.JSONObjectable, Serializable {

	private int bgColor;
	private BorderDef border;
	private Expression exp;
	private FontDef font;

	private static final long serialVersionUID = 1840712985431155312L;

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public BorderDef getBorder() {
		return border;
	}

	public void setBorder(BorderDef border) {
		this.border = border;
	}

	public Expression getExp() {
		return exp;
	}

	public void setExp(Expression exp) {
		this.exp = exp;
	}

	public FontDef getFont() {
		return font;
	}

	public void setFont(FontDef font) {
		this.font = font;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// bgcolor is always written, even at its default 0, while the nested parts are written
		// only when set.
		jo.put("bgcolor", StringUtil.formatColor(bgColor));
		if (border != null)
			jo.put("border", border.toJSONObject());
		if (exp != null)
			jo.put("exp", exp.toJSONObject());
		if (font != null)
			jo.put("font", font.toJSONObject());
		return jo;
	}

	/**
	 * @return null for a null argument
	 */
	public static ConditionDef parse(JSONObject jo) throws JSONException {
		if (jo == null)
			return null;
		ConditionDef def = new ConditionDef();
		def.bgColor = StringUtil.parseColor(jo.optString("bgcolor", null));
		// BorderDef.parse and FontDef.parse get the raw optJSONObject result, which is null when
		// the key is missing.
		def.border = BorderDef.parse(jo.optJSONObject("border"));
		Object e = jo.opt("exp");
		// exp is read with opt, so a value that is not an object is also passed to
		// Expression.parse.
		def.exp = e == null ? null : Expression.parse(e);
		def.font = FontDef.parse(jo.optJSONObject("font"));
		return def;
	}
}
