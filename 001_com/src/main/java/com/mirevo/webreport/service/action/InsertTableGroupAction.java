/*
 * Adds a group to the table named by jrd_component. The ColumnsDef parsed from jrd_objdef supplies
 * the group name plus optional reference index, direction, panel, indent, column and name-location
 * settings. These go to doAction0 under OP 26 with studio mode on and pre-expression changes off.
 * Malformed JSON is logged and returned as an error result.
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

public class InsertTableGroupAction extends AbstractAction
{
	public ActionResultImpl doAction(ActionParameter p)
	{
		Properties para = p.getAllParameters();

		ColumnsDef columnsDef = null;
		Hashtable paraTab = null;
		try
		{
			columnsDef = ColumnsDef.parse(new JSONObject(para.getProperty("jrd_objdef")));

			paraTab = new Hashtable();

			paraTab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
			paraTab.put("comp_name", para.getProperty("jrd_component"));
			paraTab.put("is_increase_container", "false");

			// Each optional setting is put only when non-null because Hashtable.put rejects null
			// values; s is reused for every lookup.
			String s = columnsDef.getPosIndex();
			if(s != null)
			{
				paraTab.put("group_column_reference_index", s);
			}			

			s = columnsDef.getBefore();
			if(s != null)
			{
				paraTab.put("group_column_reference_direction_if_before", s);
			}			
			
			s = columnsDef.getDirection();
			if(s != null)
			{
				paraTab.put("if_up", s);
			}			
			
			// Unlike the optional settings, the group name is put unchecked, so a definition must
			// carry one or the put throws NullPointerException.
			paraTab.put("group_name", columnsDef.getGroupName());
			
			s = columnsDef.getGroupPanel();
			if(s != null)
			{
				paraTab.put("group_panel_name", s);
			}
			
			s = columnsDef.getVerticalToDetail();
			if(s != null)
			{
				paraTab.put("vertical_to_detail", s);
			}			

			s = columnsDef.getIndentGroup();
			if(s != null)
			{
				paraTab.put("indent_group_name", s);
			}

			s = columnsDef.getSize();
			if(s != null)
			{
				paraTab.put("indent_size", s);
			}

			s = columnsDef.getColumn();
			if(s != null)
			{
				paraTab.put("create_group_column", s);
			}			
			
			s = columnsDef.getLocation();
			if(s != null)
			{
				paraTab.put("group_name_location", s);
			}			
			
			paraTab.put("dhtml_view", getEngineBVName(columnsDef));
			
			// Studio mode and unchanged pre-expressions are sent as the strings "true" and
			// "false", not as Boolean objects.
			paraTab.put("is_studio_env", "true");
			paraTab.put("modify_pre_expression", "false");

			paraTab.put("OP", new Integer(26));
		}
		catch (JSONException e1)
		{
			WRException wre = new WRException(196610, para
					.getProperty("jrd_objdef"));
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}

		return super.doAction0(paraTab);
	}

}
