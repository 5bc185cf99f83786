/*
 * Writes map data on top of the JSON object from DataResult, whose result it casts to a
 * JSONObject, and adds a column list and one value array per record. The same metadata list is
 * passed for every row, so the values line up with the columns.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.List;

import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.WRecord;

/**
 * Map data of a map component: "model" holds the columns (as the other data results write them)
 * and "d" the rows, each an array of the formatted values of its columns. With no model, neither
 * key is written.
 */
public final class GMapDataResult extends DataResult implements ResultObject {

	public GMapDataResult(GMapDataModel model) {
		this.model = model;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		JSONObject json = (JSONObject) super.toJSONObject();
		if (model == null)
			return json;
		List metas = model.getMetaDatas();
		json.put("model", metaDatas2JSON(metas));
		JSONArray rows = new JSONArray();
		List records = model.getRecords();
		// Records are read by index with the size taken once; the row order follows getRecords.
		for (int i = 0, n = records.size(); i < n; i++)
			rows.put(values2JSONArray(((WRecord) records.get(i)).getValues(), metas, true));
		json.put("d", rows);
		return json;
	}

	private GMapDataModel model;

	private static final long serialVersionUID = 2906553811926474519L;
}
