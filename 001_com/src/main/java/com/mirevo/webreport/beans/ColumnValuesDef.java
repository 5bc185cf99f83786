/*
 * Describes one column-value request and moves it through JSON, extending DCScope so the scope
 * keys sit in the same object as the request keys. parse fills the scope first through
 * DCScope.parse and then the request fields; toJSONObject starts from the scope object and adds
 * them. There are no setters, so parse is the only way to fill an instance.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * A request for the values of one column of a component's data: which column, how many values
 * from where, top or bottom N, and how the values are typed and formatted.
 */
public final class ColumnValuesDef extends DCScope {

	private String compName;
	private String column;
	private int index;
	private int num;
	private int topN;
	private int bottomN;
	private int valueType;
	private int sqlType;
	private String format;

	private static final long serialVersionUID = -4510127744806713005L;

	public String getCompName() {
		return compName;
	}

	public String getColumn() {
		return column;
	}

	public int getIndex() {
		return index;
	}

	public int getNum() {
		return num;
	}

	public int getTopN() {
		return topN;
	}

	public int getBottomN() {
		return bottomN;
	}

	public int getValueType() {
		return valueType;
	}

	public int getSqlType() {
		return sqlType;
	}

	public String getFormat() {
		return format;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException ex) {
			// Falls back to class name and hash when building the JSON fails, so toString does not
			// pass a JSONException on.
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("comp", compName);
		jo.put("column", column);
		jo.put("index", index);
		jo.put("num", num);
		jo.put("topN", topN);
		jo.put("bottomN", bottomN);
		jo.put("valType", valueType);
		jo.put("sqlType", sqlType);
		// Only format is optional in the output; every int field is always written, zero included.
		if (format != null)
			jo.put("format", format);
		return jo;
	}

	public static ColumnValuesDef parse(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		ColumnValuesDef def = new ColumnValuesDef();
		DCScope.parse(jo, def);
		def.compName = jo.optString("comp", null);
		def.column = jo.optString("column", null);
		// Missing numeric keys read as 0, the same value an unfilled instance holds, so writing
		// and then parsing keeps the numbers.
		def.index = jo.optInt("index", 0);
		def.num = jo.optInt("num", 0);
		def.topN = jo.optInt("topN", 0);
		def.bottomN = jo.optInt("bottomN", 0);
		def.valueType = jo.optInt("valType", 0);
		def.sqlType = jo.optInt("sqlType", 0);
		def.format = jo.optString("format", null);
		return def;
	}
}
