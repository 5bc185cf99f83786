/*
 * A command result payload that is serializable, converts to JSON and reports its class name.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONObject;

import java.io.Serializable;

public interface ResultObject extends JSONObject.JSONObjectable, Serializable {

	/**
	 * @return String
	 */
	public String getObjectClass();

}
