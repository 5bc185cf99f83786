/*
 * Turns a chart data model into JSON, adding to the object that DataResult's toJSONObject builds;
 * a null model leaves that base object unchanged. Categories and series go through
 * values2JSONArray with the range flag set. The value cubes become nested arrays per cube, row and
 * value, with the flag cleared. Formulas and their metadata are added only when formulas exist,
 * and group paths become arrays of strings.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.List;

import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WMetaData;

public final class ChartDataResult extends DataResult implements ResultObject {

	public ChartDataResult(ChartDataModel model) {
		this.model = model;
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}
	
	public Object toJSONObject() throws JSONException {
		JSONObject ret = (JSONObject) super.toJSONObject();
		if(model == null)
			return ret;

		ChartInfo chartInfo = model.getChartInfo();
		boolean range = true;
		List cs = model.getCategories();
		WMetaData cm = chartInfo.getCategory();
		JSONArray jarr = values2JSONArray(cs, cm, range);
		ret.put("category", jarr);

		List ss = model.getSeries();
		if(ss != null) {
			 jarr = values2JSONArray(ss, chartInfo.getSeries(), range);
			ret.put("series", jarr);
		}
		
		List vms = chartInfo.getValues();
		
		List cubes = model.getCubes();
		jarr = new JSONArray();
		// Cube i is paired with value metadata i, so chartInfo.getValues() needs at least as many
		// entries as there are cubes. For example, two cubes of three rows each give values
		// [[r,r,r],[r,r,r]].
		for(int i=0, size=cubes.size(); i<size; i++) {
			WMetaData vm = (WMetaData) vms.get(i);
			List cube = (List) cubes.get(i);
			JSONArray arr1 = new JSONArray();
			for (int j = 0, arr1Size = cube.size(); j < arr1Size; j++) {
				List row = (List) cube.get(j);
				JSONArray arr2 = values2JSONArray(row, vm, !range);
				arr1.put(arr2);
			}
			jarr.put(arr1);
		}
		ret.put("values", jarr);

		List fms = model.getFormulas();
		List fM = chartInfo.getFormulaMetas();
		if(fms != null && fms.size() > 0) {
			jarr = values2JSONArray(fms, fM, !range);
			ret.put("fm", jarr);
			
			jarr = metaDatas2JSON(fM);
			ret.put("fmmeta", jarr);
		}
			
		// A null group path list leaves gPath out entirely.
		List gPaths = model.getGroupPaths();
		if(gPaths != null) {
			JSONArray jarray = new JSONArray();
			for(int i=0, size=gPaths.size(); i<size; i++) {
				List paths = (List) gPaths.get(i);
				JSONArray jArr = new JSONArray();
				for(int j=0, sz=paths.size(); j<sz; j++) {
					jArr.put((String)paths.get(j));
				}
				jarray.put(jArr);
			}
			ret.put("gPath", jarray);
		}
		return ret;
	}

	private ChartDataModel model;

	private static final long serialVersionUID = 6164357141050663619L;
}
