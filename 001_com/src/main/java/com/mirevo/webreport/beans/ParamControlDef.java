/*
 * Holds one parameter control of a report: the name of a report-set resource and its
 * ParameterInfo, carried to and from JSON. toJSONObject writes the keys "rptset" and "param", and
 * parse(JSONObject) reads the same keys back, so both sides must change together. toString falls
 * back to the class name and hash code when serialization throws.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ParameterInfo;
import com.mirevo.webreport.ParameterInfoImpl;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public class ParamControlDef implements ResultObject
{

	private String rptSetResourceName;
    private ParameterInfo parameterInfo;
    private static final long serialVersionUID = -1885820745872018711L;

	public ParamControlDef()
	{
		super();
	}

	public String getRptSetResourceName() {
		return rptSetResourceName;
	}

	public void setRptSetResourceName(String rptSetResourceName) {
		this.rptSetResourceName = rptSetResourceName;
	}

	public ParameterInfo getParameterInfo() {
		return parameterInfo;
	}

	public void setParameterInfo(ParameterInfo parameterInfo) {
		this.parameterInfo = parameterInfo;
	}

    /**
     * Returns null when o is null, since the instanceof test fails. A missing "rptset" leaves the
     * name null, and the "param" object, which may be null, is handed to ParameterInfoImpl.parse.
     */
    public static ParamControlDef parse( JSONObject o )
    {
        ParamControlDef def = null;
        if( o instanceof JSONObject )
        {
            def = new ParamControlDef();
            def.rptSetResourceName	= o.optString("rptset", null);
            def.parameterInfo = ParameterInfoImpl.parse(o.optJSONObject("param"));
        }
        return def;
    }
	
    public static ParamControlDef parse(String str) throws JSONException {
        return parse(new JSONObject(str));
    }		

    public String toString()
    {
        try
        {
            return this.toJSONObject().toString();
        }
        catch(Exception ex) {;}
        return this.getClass().getName()+"@"+Integer.toHexString(hashCode());
    } 
	
    /**
     * Null fields are left out, so a default instance serializes to an empty object. The
     * parameter's JSON is cast to JSONObject before it is nested.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
		if(this.rptSetResourceName != null)
		{
			json.put("rptset", 	this.rptSetResourceName);
		}
		if(this.parameterInfo != null)
		{		
	        JSONObject params = (JSONObject) this.parameterInfo.toJSONObject();
			json.put("param", params);
		}
        return json;
	}

    /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.ResultObject#getObjectClass()
     */
	public String getObjectClass()
	{
		return this.getClass().getName();
	}
}
