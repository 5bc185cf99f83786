/*
 * Describes a measure as an Atom extended with a base name and an aggregation function.
 * toJSONObject adds the "base" and "func" keys to the Atom's JSON when they are set. parse
 * reverses this, letting Atom.parse fill the inherited part first. The BASE and FUNC constants are
 * the keys used on both sides.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public final class MeasureDef extends Atom implements ResultObject {

    public static final transient String BASE = "base";         //$NON-NLS-1$
    public static final transient String FUNC = "func";         //$NON-NLS-1$

    private String basedName;
    private String aggFunction;
    
	private static final long serialVersionUID = -2165816266875631633L;

    public MeasureDef() {
        super();
    }
    
    public String getBasedName() {
        return basedName;
    }
    public void setBasedName(String basedName) {
        this.basedName = basedName;
    }

    @Override
    public String getAggFunction() {
        return aggFunction;
    }
    @Override
    public void setAggFunction(String aggFunc) {
        this.aggFunction = aggFunc;
    }

	@Override
	public String getObjectClass() {
		return getClass().getName();
	}
    
    @Override
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch(Exception e) {
            return getClass().getName() + '@' + Integer.toHexString(hashCode());
        }
    }

    /**
	 * Returns a JSON structure representing this measure.
	 */
	public JSONObject toJSONObject() throws JSONException {
		// Starts from the Atom JSON, so inherited keys and the measure's keys land in one object.
		JSONObject obj = super.toJSONObject();

        if (basedName != null)
            obj.put(BASE, basedName);
        if (aggFunction != null)
            obj.put(FUNC, aggFunction);
        return obj;
	}

	public static MeasureDef parse(JSONObject object) {
		MeasureDef obj = null;
		
		// A null object fails the instanceof test, so parse returns null instead of throwing.
		if (object instanceof JSONObject) {
			obj = new MeasureDef();
			
			Atom.parse(object, obj);
            // Absent keys leave the fields null, which toJSONObject then omits.
            obj.basedName = object.optString(MeasureDef.BASE, null);
            obj.aggFunction = object.optString(MeasureDef.FUNC, null);
		}
		
		return obj;
	}

	
	public static MeasureDef parse(String str) throws JSONException {
		return parse(new JSONObject(str));
	}

	
}
