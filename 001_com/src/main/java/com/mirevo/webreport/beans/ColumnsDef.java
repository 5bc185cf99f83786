/*
 * Column selection and placement data that travels between client and server as JSON and is also
 * returned as a ResultObject. Scope keys come from DCScope, followed by the column names, their
 * SQL types and a set of optional placement strings. parse keeps every placement value as text
 * through optString, so callers convert numbers or booleans themselves; toJSONObject writes back
 * only the values that are not null, plus the type, which starts out as "0".
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns picked for a table, crosstab or tabular edit, with where they go. Every position value
 * is kept as the text the client sent; an absent one is null.
 */
public final class ColumnsDef extends DCScope implements ResultObject {

	private List columns;
	private List columnSQLTypes;
	/**
	 * Defaults to "0" both here and in parse, so an instance built either way has a type when the
	 * client left it out.
	 */
	private String type = "0";
	private String posIndex;
	private String before;
	private String direction;
	private String column;
	private String groupName;
	private String groupPanel;
	private String indentGroup;
	private String location;
	private String offset;
	private String size;
	private String title;
	private String verticalToDetail;

	private static final long serialVersionUID = 3592364061385519822L;

	/**
	 * @return the column names, null when none were sent
	 */
	public List getColumns() {
		return columns;
	}

	/**
	 * @return the column names as an array, null when none were sent
	 */
	public String[] getColumnsArray() {
		// Builds a new array on each call, so changes to the array do not reach the list.
		return columns == null ? null : (String[]) columns.toArray(new String[columns.size()]);
	}

	/**
	 * @return the SQL type of each column as text, in the order of getColumns
	 */
	public List getColumnSQLTypes() {
		return columnSQLTypes;
	}

	/**
	 * @return the column type, "0" when not sent
	 */
	public String getType() {
		return type;
	}

	public String getPosIndex() {
		return posIndex;
	}

	public String getBefore() {
		return before;
	}

	public String getDirection() {
		return direction;
	}

	public String getColumn() {
		return column;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupPanel() {
		return groupPanel;
	}

	public String getIndentGroup() {
		return indentGroup;
	}

	public String getLocation() {
		return location;
	}

	public String getOffset() {
		return offset;
	}

	public String getSize() {
		return size;
	}

	public String getTitle() {
		return title;
	}

	public String getVerticalToDetail() {
		return verticalToDetail;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		if (columns != null)
			jo.put("columns", JSONArray.listToJSONArray(columns));
		if (columnSQLTypes != null)
			jo.put("sqlTypes", JSONArray.listToJSONArray(columnSQLTypes));
		jo.put("type", type);
		// keys and values are parallel arrays, where entry i of one names entry i of the other, so
		// a new field must go in at the same position in both.
		String[] keys = { "posIndex", "before", "direction", "column", "groupName", "groupPanel",
				"indentGroup", "location", "offset", "size", "title", "verticalToDetail" };
		String[] values = { posIndex, before, direction, column, groupName, groupPanel,
				indentGroup, location, offset, size, title, verticalToDetail };
		for (int i = 0; i < keys.length; i++) {
			// Null values are skipped, which keeps absent positions absent after a round trip
			// through parse.
			if (values[i] != null)
				jo.put(keys[i], values[i]);
		}
		return jo;
	}

	/**
	 * Turns a JSON array into a list of strings; a missing array gives null rather than an empty
	 * list, and an element with no value becomes null, so positions still line up with the other
	 * list.
	 */
	private static List strings(JSONArray ja) {
		if (ja == null)
			return null;
		List list = new ArrayList();
		for (int i = 0; i < ja.length(); i++)
			list.add(ja.optString(i, null));
		return list;
	}

	public static ColumnsDef parse(String json) throws JSONException {
		// Malformed text throws JSONException from the JSONObject constructor; the object overload
		// declares no exception.
		return parse(new JSONObject(json));
	}

	/**
	 * Position values may be sent as numbers or booleans; they are kept as text.
	 * 
	 * @return null for a null argument
	 */
	public static ColumnsDef parse(JSONObject jo) {
		if (jo == null)
			return null;
		ColumnsDef def = new ColumnsDef();
		// Scope fields are read first; the remaining keys never clash with the keys DCScope uses.
		DCScope.parse(jo, def);
		def.columns = strings(jo.optJSONArray("columns"));
		def.columnSQLTypes = strings(jo.optJSONArray("sqlTypes"));
		def.type = jo.optString("type", "0");
		def.posIndex = jo.optString("posIndex", null);
		def.before = jo.optString("before", null);
		def.direction = jo.optString("direction", null);
		def.column = jo.optString("column", null);
		def.groupName = jo.optString("groupName", null);
		def.groupPanel = jo.optString("groupPanel", null);
		def.indentGroup = jo.optString("indentGroup", null);
		def.location = jo.optString("location", null);
		def.offset = jo.optString("offset", null);
		def.size = jo.optString("size", null);
		def.title = jo.optString("title", null);
		def.verticalToDetail = jo.optString("verticalToDetail", null);
		return def;
	}
}
