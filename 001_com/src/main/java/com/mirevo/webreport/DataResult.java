/*
 * Base for results that turn database values into strings and JSON. toJSONObject must run first:
 * it creates a new binary data map and the number, character, date-time and bit format managers
 * that the conversion methods use, and returns an empty JSON object for subclasses to fill.
 * value2String picks formatted or plain conversion; value2StringArra applies each pattern of a
 * column's metadata, and the values2JSONArray overloads build JSON arrays from those strings.
 * Locale and time zone default to the JVM defaults and should be set before conversion.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.BinaryDataMap;
import com.mirevo.webreport.util.BitFormatManager;
import com.mirevo.webreport.util.CharFormatManager;
import com.mirevo.webreport.util.DatetimeFormatManager;
import com.mirevo.webreport.util.NumberFormatManager;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;

/**
 * DataResult
 */
public abstract class DataResult implements ResultObject {

	public final void setLocale(Locale lc) {
		this.lc = lc;
	}
	
	public final void setTimeZone(TimeZone tz) {
		this.tz = tz;
	}
	
	/**
	 * toJSONObject replaces this map with a new one, so a map set here is kept only until the next
	 * toJSONObject call.
	 */
	public final void setBinaryDataMap(BinaryDataMap dataMap) {
		this.dataMap = dataMap;
	}
	
	public final BinaryDataMap getBinaryDataMap(){
	    return dataMap;
	}
	
	/**
	 * Writes the column name, pattern list and SQL type under "coln", "patterns" and "sqltype".
	 */
	protected JSONObject metaData2JSON(WMetaData meta) throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put("coln", meta.getColumnName());
		jobj.put("patterns", JSONArray.listToJSONArray(meta.getPatterns()));
		jobj.put("sqltype", meta.getSqlType());
		
		return jobj;
	}
	
	/**
	 * Each element must be a WMetaData, otherwise the cast throws ClassCastException.
	 */
	protected JSONArray metaDatas2JSON(List metas) throws JSONException {
		JSONArray jarr = new JSONArray();
		int size = metas.size();
		for (int i = 0; i < size; i++)
			jarr.put(metaData2JSON((WMetaData)metas.get(i)));
		
		return jarr;
	}
	
	/**
	 * DbValue -> String
	 */
	protected String value2String(WDbValue value, int sqlType, String format, boolean formatResult) {
		// Formatting applies only if it is requested and the format has non-whitespace text; for
		// example, format "  " falls back to plain conversion.
		if (formatResult && format != null && format.trim().length() != 0)
			return value2FormattedString(value, sqlType, format);
		else
			return value2UnFormattedlString(value, sqlType);
	}
	
	/**
	 * DbValue -> formatted String
	 */
	protected String value2FormattedString(WDbValue value, int sqlType, String format) {
		// A null reference and SQL NULL both become the empty string.
		if (value == null)
			return "";
		if (value.isNull()) {
			return "";
		}
		
		// array value: strip the enclosing brackets
		if (value.isArray()) {
			// Drops the first and last characters, so a text form such as "[1, 2]" becomes "1, 2".
			String strs = value.getString();
			return strs.substring(1, strs.length() - 1);
		}
		
		String pvalue = null;
		int type = sqlType;
		
		// non-character values that already carry a text form are returned as is
		if (type != java.sql.Types.VARCHAR && type != java.sql.Types.CHAR && type != java.sql.Types.BIT &&
			value.getString() != null && value.getString().trim().length() > 0) {
			return value.getString();
		}			
		
		Float f;
		Double d;
		// Only VARCHAR, CHAR and BIT skip the shortcut above, so NVARCHAR or CLOB values with
		// non-blank text, and numbers or dates that already have text, come back unformatted; this
		// switch runs only when the text form is null or blank.
		switch (type) {
		case java.sql.Types.LONGNVARCHAR:
		case java.sql.Types.NCHAR:
		case java.sql.Types.NVARCHAR:
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.CLOB:
			pvalue = cFormatMgr.getFormat(format).format(value.getString());
			break;
		
		case java.sql.Types.BIT:
			pvalue = bFormatMgr.getFormat(format).format(value.getString());
			break;
		
		case java.sql.Types.TINYINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
			pvalue = nFormatMgr.getFormat(lc, format, sqlType).format(value.getInt());
			break;
		
		case java.sql.Types.BIGINT:
			pvalue = nFormatMgr.getFormat(lc, format, sqlType).format(value.getLong());
			break;
		
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.BINARY:
		case java.sql.Types.BLOB:
			// Binary values are not rendered: the bytes are registered in dataMap and the string
			// form of the assigned ID is returned in their place.
			pvalue = dataMap.createBinaryData(value.getBytes()).getID().toString();
			break;
		
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			pvalue = nFormatMgr.getFormat(lc, format, sqlType).format(value.getBigDecimal());
			break;
		
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:			
			f = new Float(value.getFloat());
			// NaN is returned as the literal "NaN" before the number format sees it.
			if(f.isNaN()){
				return "NaN";
			}
			pvalue = nFormatMgr.getFormat(lc, format, sqlType).format(value.getFloat());
			break;
		
		case java.sql.Types.DOUBLE:
			d = new Double(value.getDouble());
			if(d.isNaN()){
				return "NaN";
			}
			pvalue = nFormatMgr.getFormat(lc, format, sqlType).format(value.getDouble());
			break;
			
		case java.sql.Types.DATE:
			pvalue = dFormatMgr.getFormat(lc, tz, format, sqlType).format(value.getDate());
			break;
			
		case java.sql.Types.TIME:
			pvalue = dFormatMgr.getFormat(lc, tz, format, sqlType).format(value.getTime());
			break;
			
		case java.sql.Types.TIMESTAMP:
			pvalue = dFormatMgr.getFormat(lc, tz, format, sqlType).format(value.getTimestamp());
			break;
			
		// Unlisted SQL types leave pvalue null, so the method returns null rather than an empty
		// string.
		default:
			break;
		}
		return pvalue;
	}
		
	/**
	 * DbValue -> non formatted String
	 */
	protected String value2UnFormattedlString(WDbValue value, int sqlType) {		
		if (value == null)
			return "";
		if (value.isNull()) {
			return "";
		}
		
		// array value: strip the enclosing brackets
		if (value.isArray()) {
			String strs = value.getString();
			return strs.substring(1, strs.length() - 1);
		}
		
		String pvalue = null;
		int type = sqlType;
		if (type != java.sql.Types.VARCHAR && type != java.sql.Types.CHAR && type != java.sql.Types.BIT &&
			value.getString() != null && value.getString().trim().length() > 0) {
			return value.getString();
		}
		
		switch (type) {
		case java.sql.Types.LONGNVARCHAR:
		case java.sql.Types.NCHAR:
		case java.sql.Types.NVARCHAR:
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.CHAR:
		case java.sql.Types.VARCHAR:
		case java.sql.Types.CLOB:
			pvalue = value.getString();
			break;
		
		case java.sql.Types.BIT:
			pvalue = value.getString();
			break;
		
		case java.sql.Types.TINYINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
			pvalue = String.valueOf(value.getInt());
			break;
		
		case java.sql.Types.BIGINT:
			pvalue = String.valueOf(value.getLong());
			break;
		
		case java.sql.Types.LONGVARBINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.BINARY:
		case java.sql.Types.BLOB:
			pvalue = dataMap.createBinaryData(value.getBytes()).getID().toString();
			break;
		
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL:
			pvalue = String.valueOf(value.getBigDecimal());
			break;
		
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL:
			pvalue = String.valueOf(value.getFloat());
			break;
		
		case java.sql.Types.DOUBLE:
			pvalue = String.valueOf(value.getDouble());
			break;
			
		case java.sql.Types.DATE:
			// Dates, times and timestamps still go through the date-time manager, with the default
			// pattern StringUtil gives for the SQL type and the current locale and time zone.
			pvalue = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType).format(value.getDate());
			break;
			
		case java.sql.Types.TIME:
			pvalue = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType).format(value.getTime());
			break;
			
		case java.sql.Types.TIMESTAMP:
			pvalue = dFormatMgr.getFormat(lc, tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType).format(value.getTimestamp());
			break;
			
		default:
			break;
		}
		return pvalue;
	}
		
	/**
	 * values and metas are parallel lists read by index, so metas needs at least as many entries
	 * as values; each output element is itself an array holding one string per pattern of that
	 * column.
	 */
	protected JSONArray values2JSONArray(List values, List metas, boolean formatResult) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		int size = values.size();
		for (int i = 0; i < size; i++) {
			jsonArray.put(JSONArray.arrayToJSONArray(
					value2StringArra((WDbValue)values.get(i), (WMetaData)metas.get(i), formatResult)));
		}
		return jsonArray;
	}
	
	/**
	 * One metadata applies to every value, and only the first string of each conversion is kept,
	 * so with several patterns only the first pattern's result appears.
	 */
	protected JSONArray values2JSONArray(List values, WMetaData meta, boolean formatResult) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		int size = values.size();
		for (int i = 0; i < size; i++) {
			jsonArray.put(value2StringArra((WDbValue)values.get(i), meta, formatResult)[0]);
		}
		return jsonArray;
	}
	
	/**
	 * DbValue -> formatted String[]
	 */
	protected String[] value2StringArra(WDbValue value, WMetaData meta, boolean formatResult) {
		String[] svalues = null;
		List patterns = meta.getPatterns();
		int size = patterns == null ? 0 : patterns.size();
		if (formatResult &&  size > 0) {
			svalues = new String[size];
			
			for (int i = 0, totali = patterns.size(); i < totali; i++) {
				String pattern = (String)patterns.get(i);				
				if(pattern != null  && pattern.trim().length() != 0){
				    svalues[i] = value2FormattedString(value, meta.getSqlType(), (String)patterns.get(i));
				}else{
				    svalues[i] = value2UnFormattedlString(value, meta.getSqlType());
				}	
			}
		} else {
			svalues = new String[1];
			svalues[0] = value2UnFormattedlString(value, meta.getSqlType());
		}			
		return svalues;
	}
	
	/**
	 * Resets the shared conversion state on each call; subclasses call this first and then add
	 * their own keys to the returned object.
	 */
	public Object toJSONObject() throws JSONException {
		dataMap = new BinaryDataMap();
		nFormatMgr = new NumberFormatManager();
		cFormatMgr = new CharFormatManager();
		dFormatMgr = new DatetimeFormatManager();
		bFormatMgr = new BitFormatManager();
		JSONObject json = new JSONObject();
		return json;
	}

	/**
	 * Read at conversion time by the number and date-time format managers.
	 */
	protected Locale lc = Locale.getDefault();
	protected TimeZone tz = TimeZone.getDefault();
	protected BinaryDataMap dataMap;
	protected NumberFormatManager nFormatMgr;
	protected CharFormatManager cFormatMgr;
	protected DatetimeFormatManager dFormatMgr;
	protected BitFormatManager bFormatMgr; 
	
	private static final long serialVersionUID = 1640924751907012774L;
}
