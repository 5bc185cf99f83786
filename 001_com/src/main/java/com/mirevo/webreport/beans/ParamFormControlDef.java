/*
 * Describes a parameter form: a list of ParamControlDef entries, a list of other report names, and
 * two flags for a submit control and an "other" option. parse builds it from JSON and toJSONObject
 * writes it back under the keys "other", "hasSubmit", "params" and "reports". Both lists start
 * null and are created on the first add, so the getters may return null.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ParamFormControlDef implements ResultObject
{

    private List params;
	private boolean includeSubmit;
    private List otherReports;
    private boolean other;
    
    private static final long serialVersionUID = 5110391906911169274L;

	public ParamFormControlDef()
	{
		super();
	}

	public List getParams() {
		return params;
	}

	public void setParams(List params) {
		this.params = params;
	}
	
	/**
	 * Creates the list on the first call. Entries keep insertion order, and duplicates or nulls
	 * are stored as given.
	 */
	public void addParam(ParamControlDef def) {
		if (this.params == null)
			this.params = new ArrayList();
		params.add(def);
	}

	public boolean isIncludeSubmit() {
		return includeSubmit;
	}

	public void setIncludeSubmit(boolean includeSubmit) {
		this.includeSubmit = includeSubmit;
	}

	public List getOtherReports() {
		return otherReports;
	}

	public void setOtherReports(List otherReports) {
		this.otherReports = otherReports;
	}
	
	public void addOtherReport(String rptName)
	{
		if (this.otherReports == null)
			this.otherReports = new ArrayList();
		otherReports.add(rptName);
	}

	public boolean isOther() {
		return other;
	}

	public void setOther(boolean other) {
		this.other = other;
	}
	
    public static ParamFormControlDef parse( JSONObject o )
    {
        ParamFormControlDef def = null;
        if( o instanceof JSONObject )
        {
            def = new ParamFormControlDef();
            def.setOther(o.optBoolean("other", false));
			// An absent "hasSubmit" yields true here, while a newly constructed instance starts
			// with false, so a parsed object and a new one differ in this flag.
			def.setIncludeSubmit(o.optBoolean("hasSubmit", true));
			JSONArray reports = o.optJSONArray("reports");
			if(reports != null)
			{
				int len = reports.length();
				for(int i=0; i<len; i++)
				{
					// Reports are appended in array order. A missing "reports" array leaves
					// otherReports null rather than empty.
					def.addOtherReport(reports.optString(i));
				}
			}
			JSONArray paramControls = o.optJSONArray("params");
			if(paramControls != null)
			{
				int len = paramControls.length();
				for(int i=0; i<len; i++)
				{
					// Each entry goes through ParamControlDef.parse, which returns null for a null
					// object, so such entries are stored as null list elements.
					def.addParam(ParamControlDef.parse(paramControls.optJSONObject(i)));
				}
			}			
        }
        return def;
    }
	
    public static ParamFormControlDef parse(String str) throws JSONException {
        return parse(new JSONObject(str));
    }		
	

    /*
     *  (non-Javadoc)
     * @see com.mirevo.webreport.ResultObject#getObjectClass()
     */
	public String getObjectClass()
	{
		return this.getClass().getName();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.mirevo.webreport.ResultObject#toJSONObject()
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("other", other);
		result.put("hasSubmit", includeSubmit);
		// The keys "params" and "reports" are written only when listToJSONArray returns a non-null
		// array, while both flags are always written.
		JSONArray jsonParams = JSONArray.listToJSONArray(params);
		if(jsonParams != null)
		{
			result.put("params", jsonParams);
		}

		JSONArray jsonRepts = JSONArray.listToJSONArray(otherReports);		
		if(jsonRepts != null)
		{
			result.put("reports", jsonRepts);
		}		
		return result;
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
}
