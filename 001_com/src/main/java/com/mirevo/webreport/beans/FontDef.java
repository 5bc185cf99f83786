package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;

/**
 * FontDef class to store font properties including font name, size and style
 *
 */
public final class FontDef implements JSONObject.JSONObjectable, Serializable {
	/**
	 * Bold style
	 */
	public static final transient int BOLD = 1;
	/**
	 * Italic style
	 */
	public static final transient int ITALIC = 1 << 1;

	/**
	 * Font name defaults to "Default", style to 0 (neither BOLD nor ITALIC) and size to 12; parse
	 * always overwrites all three.
	 */
	private String fontName = "Default";//font Name
	private int fontStyle = 0;//font style(BOLD, ITALIC)
    private int fontSize = 12;//font size
    /**
     * The leading zeros do not widen the literal: it is the int 0xFF000000, which is negative as a
     * Java int.
     */
    private int fontColor = 0x00FF000000;//font color
	/**
	 * -1 means unset. Unset values are left out of toJSONObject and read back as -1 by parse, so
	 * an unset value survives a round trip.
	 */
	private int strikeout = -1;
	private int underline = -1;

	/** Embossed. */
	public static final transient int EMBOSSED = 1;
	/** Engraved. */
	public static final transient int ENGRAVED = 2;
	/** Outlined. */
	public static final transient int OUTLINED = 3;
	/** Shadowed. */
	public static final transient int SHADOWED = 4;
	/** Outlined/Shadowed. */
	public static final transient int OUTLINED_SHADOWED = 5;

	/**
	 * Effects hold one code (EMBOSSED to OUTLINED_SHADOWED), not a bit mask; -1 means unset, and 0
	 * is what the boolean setters write for none.
	 */
	private int effects = -1;

	/**
	 * Rotation and shearing use the same -1 unset rule as strikeout and underline.
	 */
	private int rotation = -1;
    private int shearing = -1;

	private static final long serialVersionUID = -3395971354824037315L;

	/**
	 * This method gets font name
	 *
	 * @return font name
	 */
	public String getFontName() {
		return fontName;
	}

	/**
	 * This method sets font name
	 *
	 * @param fontName
	 */
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	/**
	 * This method gets font style
	 *
	 * @return font style - BOLD, ITALIC...
	 */
	public int getFontStyle() {
		return this.fontStyle;
	}

	/**
	 * This method sets font style.
	 *
	 * @param style The font style. You can specify one or more style constants, combining them using <code>|</code>.
	 */
	public void setFontStyle(int style) {
		this.fontStyle = style;
	}

	/**
	 * This method tests whether the font style is BOLD or not
	 *
	 * @return true if the font style is BOLD, otherwise false
	 */
	public boolean isFontBold() {
		if ((this.fontStyle & BOLD) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * This method sets whether the text is BOLD or not.
	 *
	 * @param isFontBold - whether the font style is BOLD or not.
	 */
	public void setFontBold(boolean isFontBold) {
		if (isFontBold) {
			this.fontStyle |= BOLD;
		} else {
			// Only the BOLD bit is cleared, so ITALIC and any other bits stay as they are.
			this.fontStyle &= (~BOLD);
		}
	}

	/**
	 * This method tests whether the font style is ITALIC or not
	 *
	 * @return true if the font style is ITALIC, otherwise false
	 */
	public boolean isFontItalic() {
		if ((this.fontStyle & ITALIC) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * This method sets whether the text is ITALIC or not.
	 *
	 * @param isFontItalic - whether the font style is ITALIC or not.
	 */
	public void setFontItalic(boolean isFontItalic) {
		if (isFontItalic) {
			this.fontStyle |= ITALIC;
		} else {
			this.fontStyle &= (~ITALIC);
		}
	}

	/**
	 * Returns value indicating that the strikeOut is used
	 * @return strikeout value, -1 if unset
	 */
	public int getFontStrikeOut() {
		return strikeout;
	}

	/**
	 * This method tests whether the strikeout is used or not.
	 *
	 * @return true if strikeout is used, otherwise false.
	 */
	public boolean isFontStrikeOut() {
		// Both -1 (unset) and 0 read as false; only a positive value counts as on.
		return (strikeout > 0);
	}

	/**
	 * This method sets whether the strikeout is used or not.
	 *
	 * @param isFontStrikeOut - whether the strikeout is used or not.
	 */
	public void setFontStrikeOut(boolean isFontStrikeOut) {
		// The boolean setter never writes -1, so afterwards the value is always serialized.
		this.strikeout = isFontStrikeOut ? 1 : 0;
	}

	public void setFontStrikeOut(int strikeout) {
		this.strikeout = strikeout;
	}

	/**
	 * Returns value indicating that the underLine is used
	 * @return underline value, -1 if unset
	 */
	public int getFontUnderLine() {
		return underline;
	}

	/**
	 * This method tests whether the underLine is used or not.
	 *
	 * @return true if underLine is used, otherwise false.
	 */
	public boolean isFontUnderLine() {
		return (underline > 0);
	}

	/**
	 * This method sets whether the underLine is used or not.
	 *
	 * @param isFontUnderLine - whether the underLine is used or not.
	 */
	public void setFontUnderLine(boolean isFontUnderLine) {
		// True is stored as 4, not 1, so getFontUnderLine returns 4; isFontUnderLine accepts any
		// positive value.
		this.underline = isFontUnderLine ? 4 : 0;
	}

	public void setFontUnderLine(int underline) {
		this.underline = underline;
	}

	/**
	 * This method gets font size
	 *
	 * @return font size
	 */
	public int getFontSize() {
		return this.fontSize;
	}

	/**
	 * This method sets font size
	 *
	 * @param size
	 */
	public void setFontSize(int size) {
		this.fontSize = size;
	}

	/**
	 * This method gets font color
	 *
	 * @return font color
	 */
	public int getFontColor() {
        return this.fontColor;
	}

	/**
	 * This method sets font color
	 *
	 * @param color font color
	 */
	public void setFontColor(int color) {
        this.fontColor = color;
	}

	/**
	 * This method gets font rotation
	 *
	 * @return font rotation
	 */
	public int getFontRotation() {
        return this.rotation;
	}

	/**
	 * This method sets font Rotation
	 *
	 * @param rotation font rotation
	 */
	public void setFontRotation(int rotation) {
        this.rotation = rotation;
	}

	/**
	 * This method gets font shearing
	 *
	 * @return font shearing
	 */
	public int getFontShearing() {
        return this.shearing;
	}

	/**
	 * This method sets font shearing.
	 *
	 * @param shear font shearing
	 */
	public void setFontShearing(int shear) {
        this.shearing = shear;
	}

	/**
	 * This method gets font effect.
	 *
	 * @return font effect
	 */
	public int getFontEffects() {
		return this.effects;
	}

	/**
	 *     This method sets font effect.
	 */
	public void setFontEffectes(int effects) {
        this.effects = effects;
	}

	/**
	 * This method tests whether the font effect is EMBOSSED or not
	 *
	 * @return true if the effect is EMBOSSED, otherwise false
	 */
	public boolean isFontEmbossed() {
		// Exact match, because effects is a single code: OUTLINED_SHADOWED (5) never reads as
		// embossed.
		return this.effects == EMBOSSED;
	}

	/**
	 * This method sets font effect to embossed
	 */
	public void setFontEmbossed(boolean isFontEmbossed) {
		if (isFontEmbossed) {
			this.effects = EMBOSSED;
		} else {
			// False writes 0 whatever effect was active, so this also drops an outline or shadow.
			this.effects = 0;
		}
	}

	/**
	 * This method tests whether the font effect is ENGRAVED or not
	 *
	 * @return true if the effect is ENGRAVED, otherwise false
	 */
	public boolean isFontEngraved() {
		return this.effects == ENGRAVED;
	}

	/**
	 * This method sets font effect to engraved
	 */
	public void setFontEngraved(boolean isFontEngraved) {
		if (isFontEngraved) {
			this.effects = ENGRAVED;
		} else {
			this.effects = 0;
		}
	}

	/**
	 * This method tests whether the font effect is OUTLINED or not
	 *
	 * @return true if the effect is OUTLINED, otherwise false
	 */
	public boolean isFontOutlined() {
		// The combined code 5 counts as both outlined and shadowed.
		return (this.effects == OUTLINED || this.effects == OUTLINED_SHADOWED);
	}

	/**
	 * This method tests whether the font effect is SHADOWED or not
	 *
	 * @return true if the effect is SHADOWED, otherwise false
	 */
	public boolean isFontShadowed() {
		return (this.effects == SHADOWED || this.effects == OUTLINED_SHADOWED);
	}

	/**
	 * This method sets whether the font is OUTLINED or not.
	 *
	 * @param isFontOutlined - whether the font is OUTLINED or not
	 */
	public void setFontOutlined(boolean isFontOutlined) {
		if (isFontOutlined) {
			// An existing shadow is kept: SHADOWED (4) plus outline becomes OUTLINED_SHADOWED (5).
			if (isFontShadowed()) {
				this.effects = OUTLINED_SHADOWED;
			} else {
				this.effects = OUTLINED;
			}
		} else {
			// Removing the outline from 5 leaves SHADOWED (4); from any other code, including
			// EMBOSSED, the result is 0.
			if (this.effects == OUTLINED_SHADOWED) {
				this.effects = SHADOWED;
			} else {
				this.effects = 0;
			}
		}
	}

	/**
	 * This method sets whether the font is SHADOWED or not.
	 *
	 * @param isFontShadowed - whether the font is SHADOWED or not
	 */
	public void setFontShadowed(boolean isFontShadowed) {
		if (isFontShadowed) {
			if (isFontOutlined()) {
				this.effects = OUTLINED_SHADOWED;
			} else {
				this.effects = SHADOWED;
			}
		} else {
			// Removing the shadow from 5 leaves OUTLINED (3); otherwise effects become 0.
			if (this.effects == OUTLINED_SHADOWED) {
				this.effects = OUTLINED;
			} else {
				this.effects = 0;
			}
		}
	}

	/**
	 * Returns the <code>String</code> representation of this
	 * <code>FontDef</code> object.
	 *
	 * @return  a string representation of this <code>FontDef</code> object.
	 * @see com.mirevo.webreport.util.json.JSONObject#toString()
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// If JSON building throws, this falls back to the class-name@hash form that
			// Object.toString uses.
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put("name", this.fontName);
		jobj.put("style", this.fontStyle);
		jobj.put("size", this.fontSize);
		// Color is written as a string by StringUtil.formatColor, and parse reads it back through
		// StringUtil.parseColor.
		jobj.put("color", StringUtil.formatColor(this.fontColor));
		if (this.strikeout != -1) {
			jobj.put("strikeout", this.strikeout);
		}
		if (this.underline != -1) {
			jobj.put("underline", this.underline);
		}
		if (this.effects != -1) {
			jobj.put("effects", this.effects);
		}
		if (this.rotation != -1) {
			jobj.put("rotation", this.rotation);
		}
		if (this.shearing != -1) {
			jobj.put("shearing", this.shearing);
		}
		return jobj;
	}

    /**
     * Returns null when jobj is null, since instanceof is false for null.
     */
    public static FontDef parse(JSONObject jobj) {
		FontDef fontDef = null;
		if (jobj instanceof JSONObject) {
			fontDef = new FontDef();
			// When "name" is absent this passes null, not the "Default" that a new FontDef has.
			fontDef.setFontName(jobj.optString("name", null));
			fontDef.setFontStyle(jobj.optInt("style"));
			fontDef.setFontSize(jobj.optInt("size"));
			fontDef.setFontColor(StringUtil.parseColor(jobj.optString("color")));
			fontDef.setFontStrikeOut(jobj.optInt("strikeout", -1));
			fontDef.setFontUnderLine(jobj.optInt("underline", -1));
			fontDef.setFontEffectes(jobj.optInt("effects", -1));
			fontDef.setFontRotation(jobj.optInt("rotation", -1));
			fontDef.setFontShearing(jobj.optInt("shearing", -1));
		}
        return fontDef;
    }
}
