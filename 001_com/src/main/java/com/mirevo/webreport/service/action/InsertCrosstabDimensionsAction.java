/*
 * Adds dimension columns to the component named by jrd_component. jrd_objdef is parsed as a
 * ColumnsDef, and its columns, position index and direction go into the task table. The target
 * component is sent as both comp_name and parent_container, and the table runs as operator 25
 * through doAction0. Malformed JSON is logged and returned as a WRException that carries the raw
 * jrd_objdef text.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ColumnsDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Hashtable;
import java.util.Properties;

public class InsertCrosstabDimensionsAction extends AbstractAction
{

	public ActionResultImpl doAction(ActionParameter parameter)
	{
		WRException ex;
		Properties parameters = parameter.getAllParameters();
		try
		{
			ColumnsDef dimensionsDef = ColumnsDef.parse(new JSONObject(parameters.getProperty("jrd_objdef")));

			Hashtable params = new Hashtable();
			params.put("dimension_names", dimensionsDef.getColumnsArray());

			params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
			String compName = (String) parameters.get("jrd_component");
			params.put("comp_name", compName);
			// The same component serves as both the target and the parent container.
			params.put("parent_container", compName);
			params.put("dimension_names", dimensionsDef.getColumnsArray());
			params.put("position_index", dimensionsDef.getPosIndex());
			params.put("if_row", dimensionsDef.getDirection());
			params.put("dhtml_view", getEngineBVName(dimensionsDef));
			// Both flags here are fixed to "false" rather than read from the request, unlike
			// buildCommonParams, which reads jrd_increase_container.
			params.put("modify_pre_expression", "false");

			params.put("is_increase_container", "false");

			params.put("OP", 25);
			return super.doAction0(params);
		}
		catch (JSONException e)
		{
			ex = new WRException(196610, parameters.getProperty("jrd_objdef"));
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}
	}
}
