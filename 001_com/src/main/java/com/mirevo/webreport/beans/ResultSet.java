/*
 * Holds a collection of ResultObject entries and adds it under a "results" key to the JSON that
 * ResultObjectImpl builds. addResult creates the list lazily and skips null and already-contained
 * entries. toJSONObject writes the key only when converting the collection gives a non-null array.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class ResultSet extends ResultObjectImpl {
	
	private Collection results;
	
	private static final long serialVersionUID = 8421531383755760123L;

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		JSONArray array = JSONArray.listToJSONArray(results);
		if(array != null)
			jo.put("results", array);
		return jo;
	}

	public Collection getResults() {
		return results;
	}
	
	public void addResult(ResultObject result) {
		if(results == null)
			results = new ArrayList();
		// The list is created before the null check, so after addResult(null) getResults returns
		// an empty list rather than null.
		if(result == null) return;
		// Duplicates are judged by the entries' equals, so adding an equal object twice keeps only
		// the first copy.
		if(results.contains(result))
			return;
		results.add(result);
	}
	
	public boolean contains(ResultObject result) {
		if(results == null)
			return false;
		return results.contains(result);
	}
}
