/*
 * Describes one report field, giving its source Atom, a label, a sort code, a function name, a
 * position and optional string attributes. An instance is either filled in by setters or rebuilt
 * by parse from the JSON that toJSONObject writes under the keys field, label, sort, func,
 * position and attrs. A position of -1 marks an unset value and keeps the key out of the JSON.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Iterator;
import java.util.Properties;

public final class FieldDef implements ResultObject {

    private static final long serialVersionUID = -1813455084305297864L;
    /**
     * SORT_NOSORT is the sort code a new instance starts with and the one parse uses when "sort"
     * is missing.
     */
    public static final transient int SORT_NOSORT = 3;
    public static final transient int SORT_ASCEND = 0;
    public static final transient int SORT_DSCEND = 1;
    public static final transient int COLUMN_SUMARY = 0;
    public static final transient int COLUMN_DETAIL = 1;
    private Atom field;
    private String label;
    private int sort;
    private String func;
    private int position;
    private Properties attributes;

    /**
     * Sort starts at SORT_NOSORT (3) and position at -1, which toJSONObject treats as unset.
     */
    public FieldDef() {
        sort = 3;
        position = -1;
    }

    public Atom getField() {
        return field;
    }

    public void setField(Atom field) {
        this.field = field;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Properties getAttributes() {
        return attributes;
    }

    public void setAttributes(Properties props) {
        attributes = props;
    }

    public String getObjectClass() {
        return getClass().getName();
    }

    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception ex) {
            return getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jso = new JSONObject();

        if (this.field != null) {
            jso.put("field", this.field.toJSONObject());
        }
        if (this.label != null) {
            jso.put("label", this.label);
        }
        // The test is against -1, so the default of 3 is still written; a fresh FieldDef
        // serializes as "sort":3, and parse reads that back as 3.
        if (this.sort != -1) {
            jso.put("sort", this.sort);
        }
        if (this.func != null) {
            jso.put("func", this.func);
        }
        if (this.position != -1) {
            jso.put("position", this.position);
        }
        if (this.attributes != null) {
            // The Properties object is put into the JSON object as it is.
            jso.put("attrs", this.attributes);
        }

        return jso;
    }

    public static FieldDef parse(String jsoStr) throws JSONException {
        return parse(new JSONObject(jsoStr));
    }

    public static FieldDef parse(JSONObject jso) {
        FieldDef fd = null;

        if (jso instanceof JSONObject) {
            fd = new FieldDef();
            JSONObject field = jso.optJSONObject("field");
            if (field != null) {
                fd.field = Atom.parse(field);
            }

            fd.label = jso.optString("label", null);
            // Missing keys fall back to the same values the constructor sets: SORT_NOSORT for sort
            // and -1 for position.
            fd.sort = jso.optInt("sort", SORT_NOSORT);
            fd.func = jso.optString("func", null);
            fd.position = jso.optInt("position", -1);

            JSONObject attrs = jso.optJSONObject("attrs");
            if (attrs != null) {
                Iterator keys = attrs.keys();
                Properties props = new Properties();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Each value is read with optString and stored as a string property.
                    props.setProperty(key, attrs.optString(key));
                }

                fd.setAttributes(props);
            }
        }

        // This is null only when jso is null.
        return fd;
    }
}
