/*
 * Converts one value, a list of values, or both, to strings under "v" and "vs". It uses the same
 * SQL type and format for every entry and always requests formatting, so a blank or null format
 * yields plain strings.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.List;

import jet.dataservice.api.adapter.WDbValue;

public class FieldDataResult extends DataResult implements ResultObject {

	/* (non-Javadoc)
	 * @see com.mirevo.webreport.ResultObject#getObjectClass()
	 */
	public String getObjectClass() {
		return null;
	}
	
	public WDbValue getValue() {
		return value;
	}

	public void setValue(WDbValue value) {
		this.value = value;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
	
	public List getValues() {
		return values;
	}

	public void setValues(List values) {
		this.values = values;
	}

	public Object toJSONObject() throws JSONException {
		// The parent call must come first: it creates the format managers and binary data map that
		// value2String uses.
		JSONObject json = (JSONObject) super.toJSONObject();
		if (value != null)
			json.put("v", value2String(value, sqlType, format, true));
		if (values != null) {
			JSONArray vs = new JSONArray();
			for (int i = 0, size = values.size(); i < size; i++) {
				// Each list entry is cast to WDbValue, so the list must hold only such values.
				vs.put(value2String((WDbValue) values.get(i), sqlType, format, true));
			}
			json.put("vs", vs);
		}
		return json;
	}

	private WDbValue value;
	private int sqlType;
	private String format;
	private List values;
}
