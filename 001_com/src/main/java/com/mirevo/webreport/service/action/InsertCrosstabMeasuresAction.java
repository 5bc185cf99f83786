/*
 * Adds measure columns to the component named by jrd_component. jrd_objdef is parsed as a
 * ColumnsDef, whose columns are sent as measure_name with its position index. The pre-expression
 * and container flags are fixed to false, and the table runs as operator 24 through doAction0.
 * Malformed JSON is logged and returned as a WRException carrying the raw jrd_objdef text.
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

public class InsertCrosstabMeasuresAction extends AbstractAction
{

	public ActionResultImpl doAction(ActionParameter parameter)
	{
		WRException ex;
		Properties parameters = parameter.getAllParameters();
		try
		{
			ColumnsDef measureDef = ColumnsDef.parse(new JSONObject(parameters.getProperty("jrd_objdef")));

			Hashtable params = new Hashtable();
			params.put("dimension_names", measureDef.getColumnsArray());

			params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
			// Only comp_name is set here, with no parent_container entry; a missing jrd_component
			// makes this Hashtable put throw NullPointerException.
			params.put("comp_name", parameters.getProperty("jrd_component"));
			params.put("measure_name", measureDef.getColumnsArray());
			params.put("position_index", measureDef.getPosIndex());
			params.put("dhtml_view", getEngineBVName(measureDef));
			params.put("modify_pre_expression", "false");

			// don't increase the container.
			params.put("is_increase_container", "false");

			// Operator 24 selects this measure insert, where the dimensions action sends 25 with
			// the same kind of table.
			params.put("OP", 24);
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
