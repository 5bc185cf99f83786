package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation class for ReportParameter interface.
 *
 */
public class ReportParameterImpl extends ParameterInfoImpl implements
		ReportParameter {
	private List availableValues; // avlVal
	private List availableDispValues; // dispayText
	private List currentValues; // curVals(current values)

	/**
	 * ReportParameter Constructor.
	 *
	 * @param parInfo
	 *            ParameterInfo
	 */
	public ReportParameterImpl(ParameterInfo parInfo) {
		// Copies every attribute from parInfo but not the value lists; those start null here. A
		// null parInfo throws NullPointerException.
		super(parInfo.getName());
		super.setSqlType(parInfo.getSqlType());
		super.setFormatPattern(parInfo.getFormatPattern());
		super.setPromptText(parInfo.getPromptText());
		super.setAllowMultiple(parInfo.allowMultiple());
		super.setAllowAll(parInfo.allowAll());
		super.setAllowTypein(parInfo.allowTypeIn());
		super.setIsAllSelected(parInfo.isAllSelected());
		super.setIsCascading(parInfo.isCascading());
		super.setNextCascadingName(parInfo.getNextCascadingName());
		super.setPrevCascadingName(parInfo.getPrevCascadingName());
		super.setDataSource(parInfo.getDataSource());
		super.setIsAnonymous(parInfo.isAnonymous());
		super.setDispPattern(parInfo.getDispPattern());
		super.setColumn(parInfo.isColumn());
	}

	/**
	 * Get display values list.
	 * 
	 * @return display values
	 */
	public List getAvailableDispValues() {
		return availableDispValues;
	}

	/**
	 * Set display values.
	 * 
	 * @param availableDispValues
	 *            Available Display Values list
	 */
	public void setAvailableDispValues(List availableDispValues) {
		// Stores the caller's list itself, so later add calls also change that list.
		this.availableDispValues = availableDispValues;
	}

	/**
	 * Add value to display values list.
	 * 
	 * @param v
	 *            value
	 */
	public void addAvailableDispValue(String v) {
		// Created on first add, so the getter returns null until a value is added or a list is
		// set.
		if (null == availableDispValues)
			availableDispValues = new ArrayList();
		availableDispValues.add(v);
	}

	/**
	 * Gets values.
	 * 
	 * @return available values
	 */
	public List getAvailableValues() {
		return availableValues;
	}

	/**
	 * Sets parameter values.
	 * 
	 * @param values
	 *            Available Values list
	 */
	public void setAvailableValues(List values) {
		availableValues = values;
	}

	/**
	 * Add value to values list.
	 * 
	 * @param value
	 *            String
	 */
	public void addAvailableValue(String value) {
		if (null == availableValues)
			availableValues = new ArrayList();
		availableValues.add(value);
	}

	/**
	 * Gets Current values.
	 * 
	 * @return current values
	 */
	public List getCurrentValues() {
		return currentValues;
	}

	/**
	 * Sets current parameter values.
	 * 
	 * @param currentValues
	 *            Current Values list
	 */

	public void setCurrentValues(List currentValues) {
		this.currentValues = currentValues;
	}

	/**
	 * Adds value to current values.
	 * 
	 * @param input
	 *            String
	 */

	public void addCurrentValue(String input) {
		if (null == currentValues)
			currentValues = new ArrayList();
		currentValues.add(input);
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	/**
	 * Any failure while building the JSON is printed, and the inherited string is returned
	 * instead.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.toString();
	}

	/**
	 * Each list is written only when listToJSONArray gives a non-null array: available values as
	 * "aoValues", display values as "afValues", current values as "soValues".
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = super.toJSONObject();
		JSONArray arr = JSONArray.listToJSONArray(availableValues);
		if (arr != null)
			json.put("aoValues", arr);
		arr = JSONArray.listToJSONArray(availableDispValues);
		if (arr != null)
			json.put("afValues", arr);
		arr = JSONArray.listToJSONArray(currentValues);
		if (arr != null)
			json.put("soValues", arr);
		return json;
	}

	private static final long serialVersionUID = 9160672485920370305L;

}
