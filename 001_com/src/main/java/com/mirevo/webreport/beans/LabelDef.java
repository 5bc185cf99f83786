package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * A text label: Atom data plus font, alignment, colors, layout flags and size.
 */
public final class LabelDef extends Atom implements ResultObject {

    private FontDef fontDef;
    /**
     * Alignments default to 0 here, but parse stores -1 when a key is absent, and toJSONObject
     * leaves out -1.
     */
    private int verticalAlignment = 0;
    private int horizontalAlignment = 0;
    private int backColor = 0;


    private boolean wordWrap; //word wrap
    private boolean autoFit; //expand the size of the field automatically
    private boolean ignoreHtmlTag; //Ignore HTML Tag
    /**
     * -1 means unset; toJSONObject then leaves out the key.
     */
    private int width = -1; // Width of Label
    private int height = -1; // Height of Label
    
    private static final long serialVersionUID = -3664416036946593174L;

    /**
     * The text is stored as a one-element real value. A fresh FontDef is set so that "font" is
     * written unless setFontDef(null) is called.
     */
    public LabelDef(String text) {
        super();
        this.setRealValue(new String[]{text});
        this.fontDef = new FontDef();
    }

    public FontDef getFontDef() {

        return fontDef;

    }

    public void setFontDef(FontDef fontDef) {

        this.fontDef = fontDef;

    }

    /**
     * This method gets vertical alignment
     *
     * @return vertical alignment value
     */
    public int getVerticalAlignment() {
        return this.verticalAlignment;
    }

    /**
     * This method sets vertical alignment
     * @param verticalAlignment 
     */
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /**
     * This method gets horizontal alignment
     *
     * @return horizontal alignment value
     */
    public int getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    /**
     * This method sets horizontal alignment
     * @param horizontalAlignment 
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    /**
     * This method tests whether the word is wrap or not
     * @return wordWrap 
     */
    public boolean isWordWrap() {
        return this.wordWrap;
    }

    /**
     * This method sets whether the words are wrap or not.
     *
     * @param isWordWrap whether the word wrap is enabled or not
     */
    public void setWordWrap(boolean isWordWrap) {
        this.wordWrap = isWordWrap;
    }

    /**
     * This method tests whether the field size is auto expandable or not
     *
     * @return true if the auto fit is on, otherwise false
     */
    public boolean isAutoFit() {
        return this.autoFit;
    }

    /**
     * This method sets whether the field size is auto expandable or not
     *
     * @param isAutoFit - whether the auto fit is enabled or not
     */
    public void setAutoFit(boolean isAutoFit) {
        this.autoFit = isAutoFit;
    }

    /**
     * This method checks whether HTML tags are ignored or not
     * @return ignoreHtmlTag 
     */
    public boolean isIgnoreHtmlTag() {
        return this.ignoreHtmlTag;
    }

    /**
     * This method sets whether to ignore HTML tag or not.
     *
     * @param ignoreHtmlTag - whether the HTML tags are ignored or not
     */
    public void setIgnoreHtmlTag(boolean ignoreHtmlTag) {
        this.ignoreHtmlTag = ignoreHtmlTag;
    }

    /**
     * This method gets background color
     *
     * @return backColor 
     */
    public int getBackColor() {
        return this.backColor;
    }

    /**
     * This method sets background color.
     *
     * @param backColor 
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
    
    /**
     * Returns the <code>String</code> representation of this
     * <code>LabelDef</code> object.
     *
     * @return  a string representation of this <code>LabelDef</code> object.
     * @see com.mirevo.webreport.util.json.JSONObject#toString()
     */
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            return getClass().getName() + '@' + Integer.toHexString(hashCode());
        }
    }

    public String getObjectClass() {
        return getClass().getName();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jobj = super.toJSONObject();
        if (this.verticalAlignment != -1) {
            jobj.put("valign", this.verticalAlignment);
        }
        if (this.horizontalAlignment != -1) {
            jobj.put("halign", this.horizontalAlignment);
        }
        // bgcolor and the three flags are always written, even at their defaults.
        jobj.put("bgcolor", StringUtil.formatColor(this.backColor));
    	jobj.put("wordwrap", this.wordWrap);
        jobj.put("autofit", this.autoFit);
        jobj.put("ignore-html", this.ignoreHtmlTag);
        // Only a null font, set by setFontDef(null), leaves out "font".
        if (this.fontDef != null) {
            jobj.put("font", this.getFontDef().toJSONObject());
        }
        if (this.width != -1) {
            jobj.put("width", this.width);
        }
        if (this.height != -1) {
            jobj.put("height", this.height);
        }
        return jobj;
    }

    public static LabelDef parse(String json) throws JSONException {
        return parse(new JSONObject(json));
    }

    public static LabelDef parse(JSONObject jobj) {
        LabelDef labelDef = null;
        if (jobj instanceof JSONObject) {
            JSONObject alto = null;
            // The "real" text goes to the constructor first; Atom.parse runs after it for the
            // inherited fields.
            String text = jobj.optString("real", null);
            labelDef = new LabelDef(text);
            Atom.parse(jobj, labelDef);
            labelDef.setHorizontalAlignment(jobj.optInt("halign", -1));
            labelDef.setVerticalAlignment(jobj.optInt("valign", -1));
            // bgcolor goes through StringUtil.parseColor, the counterpart of formatColor in
            // toJSONObject.
            labelDef.setBackColor(StringUtil.parseColor(jobj.optString("bgcolor")));
            labelDef.setWordWrap(jobj.optBoolean("wordwrap", false));
            labelDef.setAutoFit(jobj.optBoolean("autofit", false));
            labelDef.setIgnoreHtmlTag(jobj.optBoolean("ignore-html", false));
            alto = jobj.optJSONObject("font");
            // With no "font" object, FontDef.parse gets null and returns null, so the
            // constructor's default FontDef is kept.
            FontDef fontDef = FontDef.parse(alto);
            if (fontDef != null) {
                labelDef.setFontDef(fontDef);
            }
			// Absent width and height become -1 and are left out again on output.
			labelDef.setWidth(jobj.optInt("width", -1));
			labelDef.setHeight(jobj.optInt("height", -1));
		}
        return labelDef;
    }
}
