/*
 * Inserts a chart by parsing the JSON in jrd_objdef into a ChartDef. It then fills the common
 * insert entries and adds style, size, chart definition, category and series groups and a static
 * position. The table runs as operator 95 through doAction0. A parse failure or a failure while
 * building the common entries is logged and returned as the result, and no task runs.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.GroupInfo;

public class InsertChartAction extends InsertAction
{

	public ActionResultImpl doAction(ActionParameter parameter)
	{
		WRException ex = null;
		Properties parameters = parameter.getAllParameters();
		ChartDef chartDefinition = null;
		try
		{
			chartDefinition = ChartDef.parse(parameters.getProperty("jrd_objdef"));
		}
		catch (JSONException e)
		{
			ex = new WRException(196610, e);
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}

		Hashtable params = new Hashtable();
		try
		{
			// This runs before getStyle below, so an inherited style set here is what becomes
			// style_name.
			buildCommonParams(params, parameters, chartDefinition);
		}
		catch (WRException e)
		{
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		// in case no style is defined, don't put style_name in task parameter.
		String style = chartDefinition.getStyle();
		if (style != null)
		{
			params.put("style_name", style);
		}

		// width and height.
		String width = parameters.getProperty("jrd_w", String.valueOf(500));
		// The size defaults to 500 by 335 when jrd_w or jrd_h is missing; the values go on as
		// strings without being parsed.
		String height = parameters.getProperty("jrd_h", String.valueOf(335));
		params.put("width", width);
		params.put("height", height);

		// put chart information to the parameter.
		params.put("chart_infomation", ComponentDef2EngineInfo.getChartDefinition(chartDefinition, null));

		// category
		GroupInfo category = ComponentDef2EngineInfo.getGroupInfo(chartDefinition.getCategory());
		// A null category or series group leaves its key out, since Hashtable rejects null values.
		if (category != null)
		{
			params.put("chart_category_group_info", category);
		}
		// series
		GroupInfo series = ComponentDef2EngineInfo.getGroupInfo(chartDefinition.getSeries());
		if (series != null)
		{
			params.put("chart_series_group_info", series);
		}

		// position.
		Hashtable properties = new Hashtable();
		// The position property is fixed to static; no request parameter overrides it, unlike in
		// InsertDbFieldsAction.
		properties.put("position", "static");
		params.put("properties", properties);

		// operator.
		params.put("OP", 95);

		return super.doAction0(params);
	}
}
