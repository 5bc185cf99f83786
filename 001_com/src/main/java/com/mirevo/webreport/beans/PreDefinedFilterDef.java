package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Defines pre-defined filter
 */

public class PreDefinedFilterDef implements ResultObject {

    /**
     * Display name.
     */
    private String dispName = null;

    /**
     * Name.
     */
    private String name = null;

    /**
     * Expression of predefined filter.
     */
    private Expression exp;


    /**
     * Get display name.
     * @return Display name.
     */
    public String getDispName() {
        return dispName;
    }

    /**
     * Set display name.
     * @param name Name.
     */
    public void setDispName(String name) {
        dispName = name;
    }

    /**
     * Get name.
     * @return Name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set name.
     * @param name Name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get Expression of this predefined filter.
     * @return Expression of predefined filter.
     */
    public Expression getExp() {
        return exp;
    }

    /**
     * Set expression of this predefined filter.
     * @param exp Expression to set.
     */
    public void setExp(Expression exp) {
        this.exp = exp;
    }

    /**
     * Name and display name are always put, even when null. The expression key appears only when
     * an expression is set.
     */
    public Object toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("disp", this.dispName);
        obj.put("name", this.name);
        if (this.exp != null)
            obj.put("exp", this.exp.toJSONObject());
        return obj;
    }

    /**
     * Returns null rather than the class name that the other result objects report.
     */
    public String getObjectClass() {
        return null;
    }
}
