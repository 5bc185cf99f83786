/*
 * Inserts database fields into the component named by jrd_component. jrd_objdef is parsed as a
 * ColumnsDef, whose columns are sent as field_names, together with the request's coordinates, an
 * optional offset and title from the definition, and a position property. The table runs as
 * operator 73 through doAction0. Malformed JSON is logged and returned as a WRException carrying
 * the raw jrd_objdef text.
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

public class InsertDbFieldsAction extends AbstractAction
{

	public ActionResultImpl doAction(ActionParameter parameter)
	{
		WRException ex;
		Properties parameters = parameter.getAllParameters();
		try
		{
			ColumnsDef dbfielsDef = ColumnsDef.parse(new JSONObject(parameters.getProperty("jrd_objdef")));

			Hashtable params = new Hashtable();
			params.put("dimension_names", dbfielsDef.getColumnsArray());

			params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
			params.put("comp_name", parameters.getProperty("jrd_component"));
			// jrd_x and jrd_y must be present, since a null value makes the Hashtable put throw
			// NullPointerException.
			String x = parameters.getProperty("jrd_x");
			String y = parameters.getProperty("jrd_y");
			params.put("position_x", x);
			params.put("position_y", y);

			String offset = dbfielsDef.getOffset();
			// Offset and title come from the definition, not the request, and are left out when
			// null or empty.
			if (offset != null && offset.length() > 0)
			{
				params.put("offset", offset);
			}

			String title = dbfielsDef.getTitle();
			if (title != null && title.length() > 0)
			{
				params.put("comp_title", title);
			}

			params.put("is_increase_container", parameters.getProperty("jrd_increase_container", "false"));
			Hashtable properties = new Hashtable();
			// The position defaults to static but, unlike in the chart insert, jrd_position can
			// override it.
			properties.put("position", parameters.getProperty("jrd_position", "static"));
			params.put("properties", properties);
			params.put("field_names", dbfielsDef.getColumnsArray());
			params.put("dhtml_view", getEngineBVName(dbfielsDef));
			params.put("modify_pre_expression", "false");
			params.put("OP", 73);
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
