/*
 * Inserts a filter control. jrd_objdef is parsed into a FilterControlDef and converted to engine
 * FilterControlInfo. Position and coordinates are set on that info object rather than in the task
 * table. Sheet, an optional parent container, control type, offset, line type and container flag
 * are then added, and the table runs as operator 130 through doAction0.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.FilterControlDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.FilterControlInfo;

/**
 * Insert control filter into the report.
 * 
 */
public class InsertFilterControlAction extends AbstractAction
{

	public ActionResultImpl doAction(ActionParameter parameter)
	{
		Hashtable param = new Hashtable();
		Properties parameters = parameter.getAllParameters();
		String objDefString = (String) parameters.get("jrd_objdef");
		try
		{
			FilterControlDef filterDef = FilterControlDef.parse(objDefString);

			FilterControlInfo info = TemplateKit.convertFilterControlDef(filterDef);
			// Coordinates travel inside the info object, so they are not added as table entries
			// the way InsertDbFieldsAction adds position_x and position_y.
			info.setPropertyValue("position", parameters.getProperty("jrd_position", "static"));
			info.setPropertyValue("position_x", parameters.getProperty("jrd_x"));
			info.setPropertyValue("position_y", parameters.getProperty("jrd_y"));
			param.put("object_info", info);

			// rpt_name.
			param.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());

			// parent container.
			String parentContainer = parameters.getProperty("jrd_component");
			// Unlike buildCommonParams, a missing parent container is allowed and simply leaves
			// the key out.
			if (parentContainer != null)
			{
				param.put("parent_container", parentContainer);
			}

			// control type.
			param.put("filter_control_type", Integer.toString(filterDef.getType()));

			// offset.
			String offset = parameters.getProperty("jrd_offset");
			if (offset != null)
			{
				param.put("offset", offset);
			}

			// The line type falls back to "0" when jrd_line_type is absent; the control type above
			// is sent as a decimal string.
			param.put("insert_as_new_line_type", parameters.getProperty("jrd_line_type", Integer
			        .toString(0)));

			// container.
			param.put("is_increase_container", parameters.getProperty("jrd_increase_container", "false"));

			param.put("OP", 130);

			return super.doAction0(param);
		}
		catch (JSONException e)
		{
			// The error carries the raw objDef text instead of the JSONException.
			WRException ex = new WRException(196610, objDefString);
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}
	}
}
