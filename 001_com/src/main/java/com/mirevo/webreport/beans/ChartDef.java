/*
 * Defines a chart component as a ComponentDef holding a category field, a series field and two
 * lists of chart values, one for the primary axis and one for the secondary axis. toJSONObject
 * nests each part's own JSON under the category, series, primary and secondary keys, after the
 * component keys. parse rebuilds the parts in the same order through ComponentDef.parse,
 * FieldDef.parse and ChartValueDef.parse.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ChartDef class.
 *
 */
public final class ChartDef extends ComponentDef {
    private FieldDef category;
    private FieldDef series;

    /**
     * Both value lists stay null until the first add, so their getters return null, not an empty
     * list, for a chart with no values of that kind.
     */
    private List addPrimaryChartValue;
    private List addSecondaryChartValue;

    private boolean secondaryAxis = false;
    private boolean detail = false;

    private static final long serialVersionUID = -307112856626531453L;

    public ChartDef() {
        // Hands its own class name to ComponentDef.
        super(ChartDef.class.getName());
    }

    public FieldDef getCategory() {
        return category;
    }

    public void setCategory(FieldDef category) {
        this.category = category;
    }

    public FieldDef getSeries() {
        return series;
    }

    public void setSeries(FieldDef series) {
        this.series = series;
    }

    public List getPrimaryChartValues() {
        return addPrimaryChartValue;
    }

    /**
     * Creates the primary list on first use, then appends in call order; duplicate and null values
     * are kept.
     */
    public void addPrimaryChartValue(ChartValueDef value) {
        if (addPrimaryChartValue == null) {
            addPrimaryChartValue = new ArrayList();
        }
        addPrimaryChartValue.add(value);
    }

    public boolean hasSecondaryAxis() {
        return secondaryAxis;
    }

    public void setHasSecondaryAxis(boolean has2axis) {
        this.secondaryAxis = has2axis;
    }

    public List getSecondaryChartValues() {
        return addSecondaryChartValue;
    }

    public void addSecondaryChartValue(ChartValueDef value) {
        if (addSecondaryChartValue == null) {
            addSecondaryChartValue = new ArrayList();
        }
        addSecondaryChartValue.add(value);
    }

    public boolean isDetail() {
        return detail;
    }

    public void setDetail(boolean detail) {
        this.detail = detail;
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
        if (category != null) {
            ret.put("category", getCategory().toJSONObject());
        }
        if (series != null) {
            ret.put("series", getSeries().toJSONObject());
        }

        // The value arrays keep list order and are written only when their list exists; the axis
        // and detail flags are always written.
        JSONArray vp, adv;
        if (addPrimaryChartValue != null) {
            vp = new JSONArray();
            for (int i = 0, cnt = addPrimaryChartValue.size(); i < cnt; i++) {
                vp.put(((ChartValueDef) addPrimaryChartValue.get(i)).toJSONObject());
            }
            ret.put("primary", vp);
        }

        ret.put("has2axis", secondaryAxis);
        ret.put("isDetail", detail);
        if (addSecondaryChartValue != null) {
            adv = new JSONArray();
            for (int i = 0, cnt = addSecondaryChartValue.size(); i < cnt; i++) {
                adv.put(((ChartValueDef) addSecondaryChartValue.get(i)).toJSONObject());
            }
            ret.put("secondary", adv);
        }
        return ret;
    }

    public static ChartDef parse(String json) throws JSONException {
        return parse(new JSONObject(json));
    }

    /**
     * A null argument yields null. Entries of each array are added one by one in array order, and
     * has2axis defaults to false.
     */
    public static ChartDef parse(JSONObject json) throws JSONException {
        ChartDef chartDef = null;
        JSONObject obj;
        if (json instanceof JSONObject) {
            int i, len;
            chartDef = new ChartDef();
            ComponentDef.parse(json, chartDef);

            obj = json.optJSONObject("category");
            if (obj != null) {
                chartDef.setCategory(FieldDef.parse(obj));
                obj = null;
            }

            obj = json.optJSONObject("series");
            if (obj != null) {
                chartDef.setSeries(FieldDef.parse(obj));
                obj = null;
            }

            JSONArray vd, series;
            vd = json.optJSONArray("primary");
            if (vd != null) {
                len = vd.length();
                for (i = 0; i < len; i++) {
                    chartDef.addPrimaryChartValue(ChartValueDef.parse(vd.optJSONObject(i)));
                }
            }

            chartDef.setHasSecondaryAxis(json.optBoolean("has2axis", false));
            // isDetail wins when present; otherwise the key detail is used, then false. For
            // example {"detail":true} gives true, while {"isDetail":false,"detail":true} gives
            // false.
            chartDef.setDetail(json.optBoolean("isDetail", json.optBoolean("detail", false)));
            series = json.optJSONArray("secondary");
            if (series != null) {
                len = series.length();
                for (i = 0; i < len; i++) {
                    chartDef.addSecondaryChartValue(ChartValueDef.parse(series.optJSONObject(i)));
                }
            }
        }
        return chartDef;
    }

    /**
     * Reports the runtime class name.
     */
    public String getObjectClass() {
        return this.getClass().getName();
    }

}// end of ChartDef
