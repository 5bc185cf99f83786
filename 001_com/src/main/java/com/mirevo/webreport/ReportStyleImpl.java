/*
 * A named report style with an optional description, serialized to JSON for clients; the name is
 * fixed at construction and the description can be set later.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;

public final class ReportStyleImpl implements ReportStyle {

	private String		name;
	private String		description;


	public ReportStyleImpl(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String toString(){
		try {
    		return this.toJSONObject().toString();
		} catch (JSONException e){
			e.printStackTrace();
		}
		return super.toString();
	}

	/**
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject styleInfo = new JSONObject();

		// Null fields are left out, so a style with no description yields only styleName.
		if ( name != null ) 
		  styleInfo.put( "styleName", name ); 
      if ( description != null ) 
        styleInfo.put( "desc", description );
     
		return styleInfo;
	}	
	
	/**
	 * Returns only the names, as a flat array in the collection's iteration order; every element
	 * must be a ReportStyle or the cast throws ClassCastException.
	 */
	public static JSONArray toJSONObject( Collection styleInfos ) {
		JSONArray stylesInfos = new JSONArray();
		for ( Iterator sItr = styleInfos.iterator(); sItr.hasNext(); ) {
			ReportStyle style = ( ReportStyle )sItr.next();
			stylesInfos.put( style.getName() );
		}		
		return stylesInfos;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	private static final long serialVersionUID = -3676109015006105288L;

}
