/*
 * Extends the line definition with separate top, bottom, left and right styles, a border type, a
 * line joint and an optional shadow. toJSONObject adds to the LineDef object each side style other
 * than -1, plus the shadow pair. parse reads these back after LineDef.parse has filled in the
 * inherited part.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * The BorderDef class.
 *
 */
public final class BorderDef extends LineDef implements JSONObject.JSONObjectable {
    private int tstyle;
    private int bstyle;
    /**
     * Each side style uses -1 for unset. tstyle and bstyle are set in the constructor, rstyle
     * here, and the left style is the inherited lstyle field.
     */
    private int rstyle = -1;

    private boolean hasShadow;
    private int shadowColor;
    private int borderType;
    private int lineJoint;

    private static final long serialVersionUID = 2132005540581195630L;

    public BorderDef() {
        bstyle = -1;
        tstyle = -1;
        hasShadow = false;
        shadowColor = 0;
    }

    /**
     * The border line style is the inherited LineDef line style, not a field of its own.
     */
    public int getBorderLineStyle() {
        return super.getLineStyle();
    }

    public void setBorderLineStyle(int b_lstyle) {
        super.setLineStyle(b_lstyle);
    }

    public int getBorderType() {
        return borderType;
    }

    public void setBorderType(int border_type) {
        this.borderType = border_type;
    }

    public int getTLineStyle() {
        return tstyle;
    }

    public void setTLineStyle(int t_lstyle) {
        this.tstyle = t_lstyle;
    }

    public int getBLineStyle() {
        return bstyle;
    }

    public void setBLineStyle(int b_lstyle) {
        this.bstyle = b_lstyle;
    }

    public int getLLineStyle() {
        return lstyle;
    }

    public void setLLineStyle(int l_lstyle) {
        this.lstyle = l_lstyle;
    }

    public int getRLineStyle() {
        return rstyle;
    }

    public void setRLineStyle(int r_lstyle) {
        this.rstyle = r_lstyle;
    }

    public int getLineJoint() {
        return lineJoint;
    }

    public void setLineJoint(int linejoint) {
        this.lineJoint = linejoint;
    }

    public boolean hasShadow() {
        return hasShadow;
    }

    public void setHasShaow(boolean has_shadow) {
        this.hasShadow = has_shadow;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadow_color) {
        this.shadowColor = shadow_color;
    }

    public String toString() {
        Object ret;
        try {
            ret = toJSONObject();
        } catch (Exception e) {
            ret = getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
        return ret.toString();
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject ret = super.toJSONObject();
        if (tstyle != -1) {
            ret.put("tstyle", tstyle);
        }
        if (bstyle != -1) {
            ret.put("bstyle", bstyle);
        }
        if (lstyle != -1) {
            ret.put("lstyle", lstyle);
        }
        if (rstyle != -1) {
            ret.put("rstyle", rstyle);
        }
        // The shadow color is written only together with the shadow flag, as text produced by
        // StringUtil.formatColor.
        if (hasShadow) {
            ret.put("shadow", hasShadow);
            ret.put("shadow-color", StringUtil.formatColor(shadowColor));
        }
        return ret;
    }

    public static BorderDef parse(String json) throws JSONException {
        return parse(new JSONObject(json));
    }

    /**
     * A null argument yields null. The top, bottom and right styles are read with -1 defaults. The
     * shadow color is parsed only when shadow is true, so with no shadow it stays at 0 from the
     * constructor.
     */
    public static BorderDef parse(JSONObject json) {
        BorderDef bdf = null;
        if (json instanceof JSONObject) {
            bdf = new BorderDef();
            LineDef.parse(json, bdf);

            bdf.setTLineStyle(json.optInt("tstyle", -1));
            bdf.setBLineStyle(json.optInt("bstyle", -1));
            bdf.setRLineStyle(json.optInt("rstyle", -1));

            bdf.setHasShaow(json.optBoolean("shadow", false));
            if (bdf.hasShadow()) {
                bdf.setShadowColor(StringUtil.parseColor(json.optString("shadow-color")));
            }
        }// end if json
        return bdf;
    }

}// end of BorderDef
