/*
 * Holds the settings of one filter control: a title, an apply-to-all flag, a list of FieldDef
 * fields, a list of KVMapDef entries under applyInsts, a scope, a current value Atom, a parameter
 * type, an all-values flag, a special function code, a type and a format. toJSONObject writes
 * these under keys of the same names, and parse(fc, jso) fills an existing instance from that
 * JSON; parse(JSONObject) and parse(String) start from a new one.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FilterControlDef implements ResultObject {
	
	private String fcTitle;
	private boolean applyToAll;
	private List fieldList;
	private List applyInsts;
	/**
	 * The scope default of 2 matches what parse uses; func and type use -1 to mean unset.
	 */
	private int scope = 2;
	private Atom currentVal;
	private String paramType;
	private boolean allValues;
	private int func = -1;
	private int type = -1;
    private String format = null;

	public String getFcTitle() {
		return fcTitle;
	}

	public void setFcTitle(String fcTitle) {
		this.fcTitle = fcTitle;
	}

	public boolean isApplyToAll() {
		return applyToAll;
	}

	public void setApplyToAll(boolean applyToAll) {
		this.applyToAll = applyToAll;
	}

	public List getFieldList() {
		return fieldList;
	}

	public void setFieldList(List fieldList) {
		this.fieldList = fieldList;
	}

	public List getApplyInsts() {
		return applyInsts;
	}

	public void setApplyInsts(List applyInsts) {
		this.applyInsts = applyInsts;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public boolean isAllValue() {
		return allValues;
	}

	public void setAllValue(boolean allValues) {
		this.allValues = allValues;
	}

	public int getSpecialFunc() {
		return func;
	}

	public void setSpecialFunc(int func) {
		this.func = func;
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Object toJSONObject() throws JSONException {
		JSONObject jso = new JSONObject();
		jso.put("fcTitle", this.fcTitle);
		jso.put("applyToAll", this.applyToAll);
		jso.put("scope", this.scope);

		if (this.fieldList != null) {
			jso.put("fields", JSONArray.listToJSONArray(fieldList));
		}

		if (this.applyInsts != null) {
			jso.put("applyInsts", JSONArray.listToJSONArray(applyInsts));
		}

		if (this.currentVal != null) {
			jso.put("currentVal", currentVal.toJSONObject());
		}

		jso.put("paramType", this.paramType);
		jso.put("allValues", this.allValues);
		// func is always written, even at -1, while type and format are written only when they are
		// set.
		jso.put("func", this.func);
		
		if (type != -1) {
			jso.put("type", this.type);
		}
		
		if (format != null) {
			jso.put("format", this.format);
		}

		return jso;
	}


    public static FilterControlDef parse(String jsoStr) throws JSONException
    {
        return parse(new JSONObject(jsoStr));
    }

    /**
     * The given instance is filled in and returned; when jso is null, fc comes back unchanged.
     */
    public static FilterControlDef parse(FilterControlDef fc, JSONObject jso)
    {
        if (!(jso instanceof JSONObject))
        {
            return fc;
        }
        else
        {
        	// The scalar fields are always overwritten, falling back to defaults when a key is
        	// missing, but fieldList, applyInsts and currentVal are replaced only when their key
        	// is present, so a reused instance keeps their old values.
        	fc.fcTitle = jso.optString("fcTitle", "");
        	fc.applyToAll = jso.optBoolean("applyToAll", false);
        	fc.scope = jso.optInt("scope", 2);

        	JSONArray fields = jso.optJSONArray("fields");
            if (fields != null) {
                fc.fieldList = new ArrayList();
                int l = fields.length();
                Object obj;
                for (int i = 0; i < l; i++) {
                    obj = fields.opt(i);
                    // Entries that are not JSON objects are skipped and the rest keep their order.
                    if (obj != null && obj instanceof JSONObject) {
                    	FieldDef field = FieldDef.parse((JSONObject) obj);
                    	fc.fieldList.add(field);                  
                    }
                }
            }     

			JSONArray applyInstsArray = jso.optJSONArray("applyInsts");
			if (applyInstsArray != null) {
				fc.applyInsts = new ArrayList();
				int l = applyInstsArray.length();
				Object obj;
				for (int i = 0; i < l; i++) {
					obj = applyInstsArray.opt(i);
					if (obj != null && obj instanceof JSONObject) {
						KVMapDef inst = KVMapDef.parse((JSONObject) obj);
						fc.applyInsts.add(inst);
					}
				}
			}

            JSONObject currentValObj = jso.optJSONObject("currentVal");
            if (currentValObj != null) {
            	fc.currentVal = Atom.parse(currentValObj);
            }


			fc.paramType = jso.optString("paramType");
			// The default here is true while the field starts false, so a new instance reports
			// false but parsing {} gives true.
			fc.allValues = jso.optBoolean("allValues", true);
			fc.func = jso.optInt("func", -1);
			fc.type = jso.optInt("type", -1);
			fc.format = jso.optString("format", null);
        }
		return fc;
    }

	public static FilterControlDef parse(JSONObject jso) {
		// Starts from a new instance, so parse never sees leftover lists.
		return parse(new FilterControlDef(), jso);
	}

    public String getObjectClass() {
    	return FilterControlDef.class.getName();
    }

	public Atom getCurrentVal() {
		return currentVal;
	}

	public void setCurrentVal(Atom currentVal) {
		this.currentVal = currentVal;
	}
}
