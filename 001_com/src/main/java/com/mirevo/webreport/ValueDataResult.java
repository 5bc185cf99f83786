/*
 * Turns a ValuesDataModel into JSON for a list of choosable values on top of what DataResult
 * produces. Each value becomes a {real, disp} pair: real is the unformatted text for sqlType, and
 * disp is the same text unless a non-blank format is set, in which case it is the formatted text.
 * Unavailable values are written the same way under "unlist", and available indexes and current
 * values are added when present. valType and sqlType stay 0 when the one-argument constructor is
 * used.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.api.adapter.WDbValue;

public final class ValueDataResult extends DataResult implements ResultObject {
	private ValuesDataModel dataModel;
	private int valType;
	private int sqlType;
	private String format;
	private List curValues;
	private static final long serialVersionUID = 4349684983326623357L;
	
	public ValueDataResult(ValuesDataModel model) {
		// A model is required because toJSONObject reads its values without a null check.
		if (model == null)
			throw new IllegalArgumentException("The dataModel can not be null.");
		this.dataModel = model;
	}
	
	public ValueDataResult(ValuesDataModel model, int valueType, int sqlType) {
		this(model);
		this.valType = valueType;
		this.sqlType = sqlType;
	}
	
	public void setValueType(int valueType) {
		this.valType = valueType;
	}
	
	public int getValType() {
		return valType;
	}
	
	public void setValType(int valType) {
		this.valType = valType;
	}
	
	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}
	
	public List getCurValues() {
		return curValues;
	}
	
	public void setCurValues(List curValues) {
		this.curValues = curValues;
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public Object toJSONObject() throws JSONException {
		JSONObject json = (JSONObject) super.toJSONObject();
		JSONArray values = new JSONArray();
		List dbvalues = dataModel.getValues();
		if (dbvalues != null) {
			JSONObject js;
			WDbValue dbval;
			String real, disp;
			for (Iterator it = dbvalues.iterator(); it.hasNext();) {
				js = new JSONObject();
				dbval = (WDbValue) it.next();
				// Null and SQL-null values are skipped, so "list" can be shorter than the model's
				// list: [a, null, b] gives two entries.
				if (dbval == null || dbval.isNull()) {
					continue;
				}
				real = value2UnFormattedlString(dbval, sqlType);
				disp = real;
				// A format of only whitespace counts as no format, so disp equals real.
				if (format != null && format.trim().length() != 0) {
					disp = value2String(dbval, sqlType, format, true);
				}
				js.put("real", real);
				js.put("disp", disp);
				values.put(js);
			}
		}
		json.put("list", values);
		
		List unvalues = dataModel.getUnAvailableValues();
		if (unvalues != null) {
			JSONArray js = new JSONArray();
			JSONObject item;
			String real, disp;
			WDbValue dbval;
			for (Iterator it = unvalues.iterator(); it.hasNext();) {
				item = new JSONObject();
				// Unlike the main list, entries here are not checked for null before conversion.
				dbval = (WDbValue) it.next();
				
				real = value2UnFormattedlString(dbval, sqlType);
				disp = real;
				if (format != null && format.trim().length() != 0) {
					disp = value2String(dbval, sqlType, format, true);
				}
				item.put("real", real);
				item.put("disp", disp);
				js.put(item);
			}
			json.put("unlist", js);
		}

		List aInices = dataModel.getAvailableIndexs();
		if (aInices != null) {
			// The available indexes are copied as they are from the model's list.
			json.put("aIndexs", JSONArray.listToJSONArray(aInices));
		}

		if (curValues != null) {
			JSONArray js = new JSONArray();
			int size = curValues.size();
			// Current values are copied element by element in list order.
			for (int i = 0; i < size; i++)
				js.put(curValues.get(i));
			json.put("current", js);
		}
		return json;
	}
}
