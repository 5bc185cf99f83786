/*
 * Collects result objects without duplicates and serialises them as one JSON array under results.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Standard result set.
 *  
 */
public class ResultSet implements ResultObject {
	private Collection results = new ArrayList();

	public String getObjectClass() {
		return this.getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		JSONArray arr = JSONArray.listToJSONArray(results);
		// The results key is left out when the conversion gives null.
		if (arr != null)
			obj.put("results", arr);
		return obj;
	}

	public Collection getResults() {
		return results;
	}

	/**
	 * A null collection is accepted: addResult recreates a list and contains then reports false.
	 */
	public void setResults(Collection results) {
		this.results = results;
	}

	/**
	 * Null inputs and objects already present by equals are ignored, so adding the same result
	 * twice keeps one entry.
	 */
	public void addResult(ResultObject rs) {
		if (results == null)
			results = new ArrayList();

		if (rs == null)
			return;

		if (results.contains(rs))
			return;

		results.add(rs);
	}

	public boolean contains(ResultObject rs) {
		if (results == null)
			return false;

		return results.contains(rs);
	}

	/** Generated unique ID for java serializable class */
	private static final long serialVersionUID = 8421531383755760123L;

}
