/*
 * Describes a single report field: its resource and field type, names, real and display values,
 * SQL type, scale, precision and format. These sit on top of the scope data handled by DCScope.
 * toJSONObject adds to the superclass object only the entries that differ from their defaults.
 * parse fills an instance by letting DCScope.parse read the shared part first, then reads each key
 * with the same defaults. For the string fields, SQL type, scale, precision and flags, an omitted
 * key therefore restores the value it was left out for.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.Field;
import com.mirevo.webreport.FieldTypes;
import com.mirevo.webreport.Name;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.Types;
import com.mirevo.webreport.Value;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Base Field class.
 *
 */
public class Atom extends DCScope implements Name, Value, Field {
    /**
     * Key names of the JSON form, shared by parse and toJSONObject so that writer and reader stay
     * in step.
     */
    public static final transient String TYPE = "type";
    public static final transient String INAME = "iname";
    public static final transient String DNAME = "dname";
    public static final transient String QUALIFYDM = "qdname";
    public static final transient String MNAME = "mname";
    public static final transient String REAL = "real";
    public static final transient String DISP = "disp";
    public static final transient String FTYPE = "ftype";
    public static final transient String SQL = "sql";
    public static final transient String SCALE = "scale";
    public static final transient String PRECISION = "preci";
    public static final transient String FORMAT = "format";
    public static final transient String INUSED = "inuse";
    public static final transient String SUMMARY = "summary";
    public static final transient String ID = "id";
    public static final transient String CONDREF = "condRef";
    public static final transient String CANSUM = "canSum";

    private int resourceType;
    private String instName;
    private String dispName;
    private String mappingName;
    private String qualifyDispName;
    private String aggBasedResource;
    private String aggFunction;
    private Object[] realValue;
    private String[] dispValue;
    /**
     * fieldType, sqlType, scale and precision start at sentinels (0, Integer.MAX_VALUE, -1, -1)
     * that mean unset. The last three are left out of the JSON while they hold the sentinel.
     */
    private int fieldType = 0;
    private int sqlType = Integer.MAX_VALUE;
    private int scale = -1;
    private int precision = -1;
    private String formatPattern;
    private boolean inUse = false;
    private boolean summaryField = false;
    private String condRef;
    /**
     * Defaults to true, so only a false value is written, and a missing key reads back as true.
     */
    private boolean canSum = true;

    private String id;

    private static final long serialVersionUID = 5306407899027163876L;

    public final int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resType) {
        this.resourceType = resType;
    }

    public final int getFieldType() {
        return fieldType;
    }

    public final void setFieldType(int fldType) {
        this.fieldType = fldType;
    }

    public final String getInstName() {
        return instName;
    }

    public final void setInstName(String i_nam) {
        this.instName = i_nam;
    }

    public final String getDispName() {
        return dispName;
    }

    public final void setDispName(String d_nam) {
        this.dispName = d_nam;
    }

    public final String getMappingName() {
        return mappingName;
    }

    public final void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

    public String getQualifyDispName() {
        return qualifyDispName;
    }

    public void setQualifyDispName(String qdispName) {
        this.qualifyDispName = qdispName;
    }

    public String getAggBasedResouce() {
        return aggBasedResource;
    }

    public void setAggBasedResource(String aggBasedResource) {
        this.aggBasedResource = aggBasedResource;
    }

    public String getAggFunction() {
        return aggFunction;
    }

    public void setAggFunction(String aggFunction) {
        this.aggFunction = aggFunction;
    }

    public final Object[] getRealValue() {
        return realValue;
    }

    /**
     * Returns the first real value, or null when the array is null or empty; for example {5, 7}
     * gives 5.
     */
    public Object getSingleRealValue() {
        return realValue != null && realValue.length > 0 ? realValue[0] : null;
    }

    public final void setRealValue(Object[] realVal) {
        this.realValue = realVal;
    }

    public final String[] getDispValue() {
        return dispValue;
    }

    /**
     * Same rule for display values: {"A","B"} gives "A", and an empty array gives null.
     */
    public String getSingleDispValue() {
        return dispValue != null && dispValue.length > 0 ? dispValue[0] : null;
    }

    public final void setDispValue(String[] dispVal) {
        this.dispValue = dispVal;
    }

    public final int getSqlType() {
        return sqlType;
    }

    public final void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    public final int getScale() {
        return scale;
    }

    public final void setScale(int scale) {
        this.scale = scale;
    }

    public final int getPrecision() {
        return precision;
    }

    public final void setPrecision(int precision) {
        this.precision = precision;
    }

    public final String getFormatPattern() {
        return formatPattern;
    }

    public final void setFormatPattern(String formatPattern) {
        this.formatPattern = formatPattern;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isSummaryField() {
        return summaryField;
    }

    public void setSummaryField(boolean summaryField) {
        this.summaryField = summaryField;
    }

    public String getCondRef() {
        return condRef;
    }

    public void setCondRef(String condRef) {
        this.condRef = condRef;
    }

    public String getID() {
        return this.id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public boolean isCanSum() {
        return canSum;
    }

    public void setCanSum(boolean canSum) {
        this.canSum = canSum;
    }

    /**
     * Falls back to the class name and hex hash when building the JSON throws, so toString does
     * not pass the JSONException on.
     */
    public String toString() {
        Object ret;
        try {
            ret = toJSONObject();
        } catch (Exception e) {
            ret = getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
        return ret.toString();
    }

    /**
     * Starts from the DCScope object and adds each field only when it is set. The resource type is
     * written by its string name when ResourceTypes knows the code. The value arrays are copied
     * element by element, keeping their order.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = super.toJSONObject();
        Types.Type restype = ResourceTypes.getType(resourceType);
        if (restype != null) {
            obj.put(TYPE, restype.strType());
        }
        if (instName != null) {
            obj.put(INAME, instName);
        }
        if (dispName != null) {
            obj.put(DNAME, dispName);
        }
        if (mappingName != null) {
            obj.put(MNAME, mappingName);
        }
        if (qualifyDispName != null) {
            obj.put(QUALIFYDM, qualifyDispName);
        }

        if (aggBasedResource != null) {
            obj.put("aggBase", aggBasedResource);
        }
        if (aggFunction != null) {
            obj.put("aggFunc", aggFunction);
        }
        if (realValue != null) {
            JSONArray rs = new JSONArray();
            for (int i = 0, cnt = realValue.length; i < cnt; i++) {
                rs.put(realValue[i]);
            }
            obj.put(REAL, rs);
        }
        if (dispValue != null) {
            JSONArray ds = new JSONArray();
            for (int i = 0, cnt = dispValue.length; i < cnt; i++) {
                ds.put(dispValue[i]);
            }
            obj.put(DISP, ds);
        }
        // The field type is written by name unless FieldTypes has no entry for the code or maps it
        // to UNKNOWN.
        Types.Type ftype = FieldTypes.getType(fieldType);
        if (ftype != null && !ftype.equals(FieldTypes.UNKNOWN)) {
            obj.put(FTYPE, ftype.strType());
        }
        if (sqlType != Integer.MAX_VALUE) {
            obj.put(SQL, sqlType);
        }
        if (scale != -1) {
            obj.put(SCALE, scale);
        }
        if (precision != -1) {
            obj.put(PRECISION, precision);
        }
        if (formatPattern != null) {
            obj.put(FORMAT, formatPattern);
        }
        // inUse and summaryField are written only when true, and canSum only when false, matching
        // the defaults that parse applies.
        if (inUse) {
            obj.put(INUSED, inUse);
        }
        if (summaryField) {
            obj.put(SUMMARY, summaryField);
        }
        if (condRef != null) {
            obj.put(CONDREF, condRef);
        }
        if (id != null) {
            obj.put(ID, id);
        }
        if (!canSum) {
            obj.put(CANSUM, false);
        }
        return obj;
    }

    /**
     * A null argument fails the instanceof test and yields null instead of an exception.
     */
    public static Atom parse(JSONObject json) {
        Atom ret = null;
        if (json instanceof JSONObject) {
            ret = new Atom();
            Atom.parse(json, ret);
        }
        return ret;
    }

    /**
     * Reads into the given instance, DCScope part first. A missing type or ftype key is looked up
     * as the string "-1".
     */
    public static void parse(JSONObject json, Atom apt) {
        if (json instanceof JSONObject) {
            if (apt == null) {
                apt = new Atom();
            }
            DCScope.parse(json, apt);
            String str = json.optString(TYPE, "-1");
            apt.resourceType = ResourceTypes.getType(str).intType();
            apt.instName = json.optString(INAME, null);
            apt.dispName = json.optString(DNAME, null);
            apt.mappingName = json.optString(MNAME, null);
            apt.qualifyDispName = json.optString(QUALIFYDM, null);
            apt.aggBasedResource = json.optString("aggBase", null);
            apt.aggFunction = json.optString("aggFunc", null);
            Object obj = null;
            JSONArray rl = json.optJSONArray(REAL);
            if (rl != null) {
                // The Java array takes the JSON array's length and is filled in order; for example
                // [1,"x"] becomes an Object[2].
                apt.realValue = new Object[rl.length()];
                for (int i = 0, len = rl.length(); i < len; i++) {
                    obj = rl.opt(i);
                    apt.realValue[i] = obj;
                }
            }
            rl = json.optJSONArray(DISP);
            if (rl != null) {
                apt.dispValue = new String[rl.length()];
                for (int i = 0, len = rl.length(); i < len; i++) {
                    // Display entries are read with an empty-string default rather than null.
                    apt.dispValue[i] = rl.optString(i, "");
                }
            }
            str = json.optString(FTYPE, "-1");
            apt.fieldType = FieldTypes.getType(str).intType();
            // The Integer.MAX_VALUE default mirrors the field initializer, so an absent sql key
            // leaves the type unset.
            apt.sqlType = json.optInt(SQL, Integer.MAX_VALUE);
            apt.scale = json.optInt(SCALE, -1);
            apt.precision = json.optInt(PRECISION, -1);
            apt.formatPattern = json.optString(FORMAT, null);
            apt.inUse = json.optBoolean(INUSED, false);
            apt.summaryField = json.optBoolean(SUMMARY, false);
            apt.canSum = json.optBoolean(CANSUM, true);
            apt.condRef = json.optString(CONDREF, null);
            apt.id = json.optString(ID, null);
        }// end if (json)
    }

    /**
     * Throws JSONException when the text is not a JSON object; otherwise it delegates to the
     * object form.
     */
    public static Atom parse(String json) throws JSONException {
        return parse(new JSONObject(json));
    }

}// end of Atom
