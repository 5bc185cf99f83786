/*
 * Lets any list of result objects be returned as one result; the conversion is delegated to
 * JSONArray.listToJSONArray over the list itself.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of result objects that is itself a result object, written as a JSON array.
 */
public class JCollection extends ArrayList implements ResultObject {

	public JCollection() {
		super();
	}

	public JCollection(Collection c) {
		super(c);
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		return JSONArray.listToJSONArray(this);
	}

	/**
	 * @return the JSON text of the list
	 */
	public String toString() {
		try {
			// When the conversion throws, the trace is printed and the plain ArrayList text is
			// returned instead, so a conversion failure does not reach the caller.
			return toJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.toString();
	}

	private static final long serialVersionUID = -3381316392318146425L;
}
