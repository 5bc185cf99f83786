/*
 * Turns a crosstab data model into JSON on top of the object that DataResult's toJSONObject
 * builds; a null model leaves that base unchanged. Column and row headers become trees through the
 * recursive append. Aggregate rows become cells through aggRowToJSON, which picks each value's
 * pattern from the model's depth-to-pattern map. Metadata lists, counts and any formulas are added
 * too.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.CTAggCell;
import jet.dataservice.api.adapter.CTAggField;
import jet.dataservice.api.adapter.CTAggRow;
import jet.dataservice.api.adapter.CTHeaderCell;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;

public final class CrossDataResult extends DataResult implements ResultObject {

	public CrossDataResult(CrosstabDataModel model) {
		this.model = model;
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public Object toJSONObject() throws JSONException {
		JSONObject ret = (JSONObject) super.toJSONObject();
		if(model == null)
			return ret;
		
		// One flag drives both conversions: append receives it as mergeDup and aggRowToJSON
		// receives it as format, so aggregate values are formatted whenever their pattern is
		// non-blank.
		boolean range = true;
		
		List colHeaderItems = model.getColHeaderItems();
		List rowHeaderItems = model.getRowHeaderItems();
		List aggRows = model.getAggRows();
		List colMetas = model.getColMetadatas();
		List rowMetas = model.getRowMetadatas();
		List aggMetas = model.getAggMetadatas();
		
		JSONArray array = new JSONArray();
		ret.put("cols", array);
		
		// Top-level header cells start at level 0, the first metadata entry; rows do the same
		// below.
		for (int i=0,len=colHeaderItems.size(); i<len; i++) {
			array.put(append((CTHeaderCell)colHeaderItems.get(i), 0, colMetas, range));
		}
		
		array = new JSONArray();
		ret.put("rows", array);
		
		for (int i=0,len=rowHeaderItems.size(); i<len; i++) {
			array.put(append((CTHeaderCell)rowHeaderItems.get(i), 0, rowMetas, range));
		}

		array = new JSONArray();
		for (int i=0,len=aggRows.size(); i<len; i++) {
			array.put(aggRowToJSON((CTAggRow)aggRows.get(i), aggMetas, range, model.getDepth2Pattern()));
		}
		ret.put("aggs", array);
		ret.put("colMetas", metaDatas2JSON(colMetas));
		ret.put("rowMetas", metaDatas2JSON(rowMetas));
		ret.put("aggMetas", metaDatas2JSON(aggMetas));
		
		int colCount = model.getColCount();
		int rowCount = model.getRowCount();
		ret.put("colCount", colCount);
		ret.put("rowCount", rowCount);
		
		// Formulas use the inverted flag, and fs and fms are written only when at least one
		// formula value exists.
		List fms = model.getFormulas();
		List fM = model.getCrosstabInfo().getFormulaMetas();
		if(fms != null && fms.size() > 0) {
			JSONArray jarray = values2JSONArray(fms, fM, !range);
			ret.put("fs", jarray);
			
			jarray = metaDatas2JSON(fM);
			ret.put("fms", jarray);
		}
		return ret;
	}

	/**
	 * Builds {cells:[...]} for one aggregate row. In each cell, fields, fids and cfs are parallel
	 * arrays with one entry per aggregate field, and field i is described by aggMetas entry i.
	 */
	private JSONObject aggRowToJSON(CTAggRow aggRow, List aggMetas, boolean format, Map map) throws JSONException {
		JSONObject aggRJSON = new JSONObject();
		List aggCells = aggRow.getAggCells();
		JSONArray cellsJArray = new JSONArray();
		for (int j=0,size2=aggCells.size(); j<size2; j++) {
			CTAggCell aggCell = (CTAggCell)aggCells.get(j);
			JSONObject aggCJSON = new JSONObject();
			List aggFields = aggCell.getAggFields();
			JSONArray vJArray = new JSONArray();
			JSONArray fidJArray = new JSONArray();
			JSONArray cfvJArray = new JSONArray();
			for (int i=0,len=aggFields.size(); i<len; i++) {
				CTAggField aggField = (CTAggField)aggFields.get(i);
				WDbValue field = aggField.getValue();
				WMetaData metaData = (WMetaData)aggMetas.get(i);
				// index of the pattern used for the cell's x/y depth
				int width = Integer.parseInt((String)map.get(aggCell.getXDepth() + "_" + aggCell.getYDepth()));
				// Every xDepth_yDepth pair that occurs must be a key of the map, or parseInt
				// receives null and throws. For example, a cell at xDepth 1 and yDepth 0 reads key
				// 1_0, and a value of 2 there picks the field's third pattern.
				String exs[] = formatValues(field, (String)metaData.getPatterns().get(width), metaData.getSqlType(), format);
				vJArray.put(JSONArray.arrayToJSONArray(exs));
				fidJArray.put(aggField.getId());
				Map m = aggField.getCFValues();
				cfvJArray.put(mapToJSONObject(m));
			}
			aggCJSON.put("fields", vJArray);
			aggCJSON.put("fids", fidJArray);
			aggCJSON.put("cfs", cfvJArray);
			// These depths are the same pair that chose the pattern above.
			aggCJSON.put("isTotal", aggCell.isTotal());
			aggCJSON.put("xDepth", aggCell.getXDepth());
			aggCJSON.put("yDepth", aggCell.getYDepth());
			cellsJArray.put(aggCJSON);
		}
		aggRJSON.put("cells", cellsJArray);
		return aggRJSON;
	}
	
	/**
	 * Converts a header cell and, recursively, its children. headerType is the nesting level and
	 * indexes headerMetas, so a non-total cell two levels down uses entry 2. A total cell skips
	 * the metadata and yields only its raw string.
	 */
	private JSONObject append(CTHeaderCell headerCell, int headerType, List headerMetas, boolean mergeDup) throws JSONException {
		JSONObject ret = new JSONObject();
		WDbValue v = headerCell.getValue();
		String vs[] = null;
		if(headerCell.isTotal())
			vs = new String[] {v.getString()};
		else {
			WMetaData m = (WMetaData)headerMetas.get(headerType);
			String patternStr = null;
			List formats = m.getPatterns();
			if(formats != null && formats.size() > 0)
				patternStr = (String)formats.get(0);
				
			vs = value2StringArra(v, m, mergeDup);
		}
		JSONArray jarray = JSONArray.arrayToJSONArray(vs);
		ret.put("v", jarray);
		ret.put("isTotal", headerCell.isTotal());
		List children = headerCell.getChildHeaderCells();
		if(children != null) {
			JSONArray jArr = new JSONArray();
			// The level is raised once, before the loop, so all siblings share the next level.
			headerType ++;
			for (int i=0,len=children.size(); i<len; i++) {
				jArr.put(append((CTHeaderCell)children.get(i), headerType, headerMetas, mergeDup));
			}
			ret.put("children", jArr);
		}
		// Written for every header cell, total or not.
		ret.put("cfs", mapToJSONObject(headerCell.getCFValues()));
		return ret;
	}

	/**
	 * Each key maps to its value converted as unformatted
	 * VARCHAR, and a null map gives an empty object. Keys must be Strings.
	 */
	private JSONObject mapToJSONObject(Map v) throws JSONException {
		JSONObject ret = new JSONObject();
		if (v != null) {
			Iterator iter = v.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				WDbValue value = (WDbValue) v.get(key);
				ret.put(key, value2String(value, java.sql.Types.VARCHAR, null, false));
			}
		}
		return ret;
	}

	/**
	 * Yields one or two strings. With formatting on and a non-blank pattern it gives the formatted
	 * text, then the unformatted text; otherwise it gives only the unformatted text. For example,
	 * pattern #,##0 gives two entries.
	 */
	private String[] formatValues(WDbValue field, String patternStr, int dbtype, boolean formatByFormatter) {
		String ex[] = null;
		if (formatByFormatter) {
			if(patternStr == null || patternStr.trim().length() == 0) {
				String s = value2UnFormattedlString(field, dbtype);
				ex = new String[] { s };
			}
			else {
				String s1 = value2FormattedString(field, dbtype, patternStr);
				String s2 = value2UnFormattedlString(field, dbtype);
				ex = new String[] { s1, s2 };
			}
		} else {
			String s = value2UnFormattedlString(field, dbtype);
			ex = new String[] { s };
		}
		return ex;
	}

	private CrosstabDataModel model;

	private static final long serialVersionUID = -7851872079438249132L;
}
