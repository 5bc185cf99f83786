/*
 * A map of named values sent as a command result; toJSONObject converts each value by its type
 * into the matching JSON form. The single-value constructor files its argument under DEFAULT_KEY.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ResultObjectImpl extends HashMap implements ResultObject {

	// default data key
	public static transient String DEFAULT_KEY = "data";
	
	public ResultObjectImpl() {
		super();
	}
	
	/**
	 * @param object
	 * 功能说明： single object
	 */
	public ResultObjectImpl( Object object ) {
		super();
		super.put( DEFAULT_KEY, object );
	}

	/**
	 * @param key
	 * @param object
	 */
	public ResultObjectImpl( String key, Object object ) {
		super();
		super.put( key, object );
	}

	/**
	 * @return String
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}
	
	/**
	 * @return String
	 */
	public String toString(){
		try {
    		return this.toJSONObject().toString();
		} catch (Exception e){
			e.printStackTrace();
		}
		return super.toString();
	}
	
	/**
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject root = new JSONObject();
		for ( Iterator itr = super.keySet().iterator(); itr.hasNext(); ) {
			// Keys are cast to String, so a non-String key makes serialization fail with
			// ClassCastException.
			String key = (String)itr.next();
			Object obj = get( key );			
			if ( obj instanceof Collection ) {
				root.put( key, JSONArray.listToJSONArray( 
								(Collection)obj ) );
			} else if (obj  instanceof int[]) {
				root.put(key, JSONArray.int1ArrayToJSONArray( 
								(int[]) obj ) );			
			} else if ( obj instanceof int[][] ) {
				// An int[][] is also an Object[], so this check must come before the Object[]
				// branch or two-dimensional int arrays would take the generic path.
				root.put( key, JSONArray.int2ArrayToJSONArray( 
								(int[][]) obj ) );
			} else if ( obj instanceof Object[] ) {
				root.put( key, JSONArray.arrayToJSONArray( 
								(Object[])obj ) );
			} else if ( obj instanceof JSONObject.JSONObjectable ) {
				root.put( key, ((JSONObject.JSONObjectable)obj).toJSONObject() );				
			} else {
				// Any other value, including null, is handed to JSONObject.put unchanged.
				root.put( key, obj );
			}			
		}
		return root;
	}	

	private static final long serialVersionUID = -1235223540202244329L;

}
