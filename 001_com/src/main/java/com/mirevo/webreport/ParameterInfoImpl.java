/*
 * Stores one query parameter's settings in plain fields and converts them to and from JSON. parse
 * reads JSON text or a JSONObject and assigns the fields directly under short keys such as "sql",
 * "ds" and "isOldCasc", and toJSONObject writes the fields back under those same keys. The getters
 * and setters are plain field accessors with no checks. mapSqlType is separate: it turns a type
 * name such as "DateTime" into a java.sql.Types code through a static table that is filled once
 * when the class loads.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class ParameterInfoImpl implements ParameterInfo {
    public ParameterInfoImpl(String name) {
        // The name is the only value checked; every other field starts at its Java default (false,
        // 0 or null) until a setter or parse assigns it.
        if (name == null) {
            throw new IllegalArgumentException("Parameter name can not be null");
        }

        this.name = name;
    }

    /**
     * The fields are protected, so subclasses and code in this package can assign them directly;
     * parse does exactly that and bypasses the setters.
     */
    protected String name;
    /**
     * An instance built with the constructor has 0 here, while parse stores -1 when the "sql" key
     * is absent, so the two paths give different values for an unknown type.
     */
    protected int sqlType;
    protected String pattern;
    protected String prompt;
    protected String dsName;
    protected boolean allowMultiple;
    protected boolean allowAll;
    protected boolean isAll;
    protected boolean allowTypein;
    protected boolean isCascading;
    protected boolean isAnonymous;
    /**
     * next and prev hold only the names of the neighbouring cascading parameters; resolving a name
     * to its ParameterInfo happens outside this class.
     */
    protected String next;
    protected String prev;
    protected boolean isBind;
    protected boolean isOldCascading;
    protected String bindColName;

    /**
     * @return Returns the allowAll.
     */
    public final boolean allowAll() {
        return allowAll;
    }

    /**
     * @param allowAll The allowAll to set.
     */
    public final void setAllowAll(boolean allowAll) {
        this.allowAll = allowAll;
    }

    /**
     * @return Returns the allowMultiple.
     */
    public final boolean allowMultiple() {
        return allowMultiple;
    }

    /**
     * @param allowMultiple The allowMultiple to set.
     */
    public final void setAllowMultiple(boolean allowMultiple) {
        this.allowMultiple = allowMultiple;
    }

    /**
     * @return Returns the allowTypein.
     */
    public final boolean allowTypeIn() {
        return allowTypein;
    }

    /**
     * @param allowTypein The allowTypein to set.
     */
    public final void setAllowTypein(boolean allowTypein) {
        this.allowTypein = allowTypein;
    }

    /**
     * @return Returns the sqlType.
     */
    public final int getSqlType() {
        return sqlType;
    }

    /**
     * @param sqlType The sqlType to set.
     */
    public final void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    /**
     * @return Returns the pattern.
     */
    public final String getFormatPattern() {
        return pattern;
    }

    /**
     * @param pattern The pattern to set.
     */
    public final void setFormatPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * @return Returns the name.
     */
    public final String getName() {
        return name;
    }

    /**
     * @return Returns the next.
     */
    public final String getNextCascadingName() {
        return next;
    }

    /**
     * @param next The next to set.
     */
    public final void setNextCascadingName(String next) {
        this.next = next;
    }

    /**
     * @return Returns the prev.
     */
    public final String getPrevCascadingName() {
        return prev;
    }

    /**
     * @param prev The prev to set.
     */
    public final void setPrevCascadingName(String prev) {
        this.prev = prev;
    }

    /**
     * @return Returns the prompt.
     */
    public final String getPromptText() {
        return prompt;
    }

    /**
     * @param prompt The prompt to set.
     */
    public final void setPromptText(String prompt) {
        this.prompt = prompt;
    }

    /**
     * @return Returns the isAll.
     */
    public final boolean isAllSelected() {
        return isAll;
    }

    /**
     * @param isAll The isAll to set.
     */
    public final void setIsAllSelected(boolean isAll) {
        this.isAll = isAll;
    }

    /**
     * @return Returns the isCascading.
     */
    public final boolean isCascading() {
        return isCascading;
    }

    /**
     * @param isCascading The isCascading to set.
     */
    public final void setIsCascading(boolean isCascading) {
        this.isCascading = isCascading;
    }

    /**
     * @return Returns the isAnonymous.
     */
    public final boolean isAnonymous() {
        return isAnonymous;
    }

    /**
     * @param isAnonymous The isAnonymous to set.
     */
    public final void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.webreport.ResultObject#getObjectClass()
     */
    public String getObjectClass() {
        return getClass().getName();
    }

    /**
     * @param ds The datasource name to set.
     */
    public void setDataSource(String ds) {
        this.dsName = ds;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.webreport.ParameterInfo#getDataSource()
     */
    public String getDataSource() {
        return dsName;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.webreport.ParameterInfo#isBindColumn()
     */
    public boolean isBindColumn() {
        return isBind;
    }

    /**
     * @param isBind The isBind to set.
     */
    public void setBindColumn(boolean isBind) {
        this.isBind = isBind;
    }

    /**
     * @return Returns the isOldCascading.
     */
    public boolean isOldCascading() {
        return this.isOldCascading;
    }

    /**
     * @param isOld The isOldCascading to set.
     */
    public void setIsOldCascading(boolean isOld) {
        this.isOldCascading = isOld;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.webreport.ParameterInfo#getBindColName()
     */
    public String getBindColName() {
        return bindColName;
    }

    /**
     * @param bindColName
     */
    public void setBindColName(String bindColName) {
        this.bindColName = bindColName;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        try {
            // If building the JSON throws any Exception, the stack trace is printed and Object's
            // class-and-hash string is returned, so toString never passes an exception on to its
            // caller.
            return toJSONObject().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    public static ParameterInfoImpl parse(String jsonStr) throws JSONException {
        // A JSONException from the JSONObject constructor is passed straight on to the caller;
        // nothing is caught here.
        JSONObject json = new JSONObject(jsonStr);

        return parse(json);
    }

    public static ParameterInfoImpl parse(JSONObject json) {
        ParameterInfoImpl info = null;

        // instanceof is false only for a null argument, so parse(null) returns null rather than
        // throwing.
        if (json instanceof JSONObject) {// parameter
            String name = json.optString("name", null);
            // If the name lookup yields null, the constructor throws IllegalArgumentException, so
            // a JSON object without a name makes parse fail instead of returning an unnamed
            // parameter.
            info = new ParameterInfoImpl(name);
            // -1 is used when "sql" is absent, which differs from the 0 an instance gets from the
            // constructor.
            info.sqlType = json.optInt("sql", -1);
            info.pattern = json.optString("pattern", null);
            info.prompt = json.optString("prompt", null);
            info.dsName = json.optString("ds", null);
            info.allowMultiple = json.optBoolean("allowMultiple", false);
            info.allowAll = json.optBoolean("allowAll", false);
            info.allowTypein = json.optBoolean("allowTypein", false);
            info.isAll = json.optBoolean("isAll", false);
            info.isCascading = json.optBoolean("isCascading", false);
            info.isAnonymous = json.optBoolean("isAnonymous", false);
            info.next = json.optString("next", null);
            info.prev = json.optString("prev", null);
            info.isBind = json.optBoolean("isBind", false);
            // The key is "isOldCasc", not the field name; it must stay equal to the key written in
            // toJSONObject, or the flag reads back as false.
            info.isOldCascading = json.optBoolean("isOldCasc", false);
            info.bindColName = json.optString("bindColName", null);
        }
        return info;
    }

    /*
     * (non-Javadoc)
     * @see com.mirevo.webreport.ResultObject#toJSONObject()
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();

        // name and sql are always written, as are all the boolean flags below, so parse's false
        // defaults only come into play for JSON produced elsewhere.
        json.put("name", name);
        json.put("sql", sqlType);

        // Null pattern, prompt and ds values are left out; parse defaults each of them to null, so
        // leaving them out reads back as the same null.
        if (pattern != null) {
            json.put("pattern", pattern);
        }

        if (prompt != null) {
            json.put("prompt", prompt);
        }

        if (dsName != null) {
            json.put("ds", dsName);
        }

        json.put("allowMultiple", allowMultiple);
        json.put("allowAll", allowAll);
        json.put("isAll", isAll);
        json.put("allowTypein", allowTypein);
        json.put("isCascading", isCascading);
        json.put("isAnonymous", isAnonymous);
        json.put("isBind", isBind);
        json.put("isOldCasc", isOldCascading);
        // Unlike pattern, prompt, ds, next and prev, this value is put without a null check.
        json.put("bindColName", bindColName);

        if (next != null) {
            json.put("next", next);
        }

        if (prev != null) {
            json.put("prev", prev);
        }

        return json;
    }

    /**
     * Keys are case-sensitive type names mapped to java.sql.Types codes; the static block below
     * fills the table once and nothing in this class changes it afterwards.
     */
    private transient static Map sqlTypeCodes = new HashMap();

    static {
        // Each int code is autoboxed to an Integer, which mapSqlType casts back.
        sqlTypeCodes.put("Integer", Types.INTEGER);
        sqlTypeCodes.put("Number", Types.DOUBLE);
        sqlTypeCodes.put("String", Types.LONGVARCHAR);
        sqlTypeCodes.put("Decimal", Types.DECIMAL);
        // Currency and Decimal share Types.DECIMAL, so the code alone cannot tell which name it
        // came from.
        sqlTypeCodes.put("Currency", Types.DECIMAL);
        sqlTypeCodes.put("Boolean", Types.BIT);
        sqlTypeCodes.put("Date", Types.DATE);
        sqlTypeCodes.put("Time", Types.TIME);
        sqlTypeCodes.put("DateTime", Types.TIMESTAMP);
        sqlTypeCodes.put("Binary", Types.LONGVARBINARY);
        sqlTypeCodes.put("Null", Types.NULL);
    }

    /**
     * Example: mapSqlType("Currency") gives Types.DECIMAL, while "currency" or null finds no entry
     * and gives Types.OTHER.
     */
    public static int mapSqlType(String type) {
        Integer code = (Integer) sqlTypeCodes.get(type);

        return (code != null) ? code.intValue() : Types.OTHER;
    }

    private static final long serialVersionUID = 1599143917481300742L;
}
