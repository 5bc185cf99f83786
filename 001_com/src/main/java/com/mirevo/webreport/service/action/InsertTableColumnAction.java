/*
 * Inserts one or more columns into the table named by jrd_component. jrd_objdef JSON is parsed
 * into a ColumnsDef, and its names, position index, type, before flag and view name are copied
 * into the parameter table for doAction0 under OP 75. Malformed JSON is logged and returned as an
 * error result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ColumnsDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertTableColumnAction extends AbstractAction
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
			paraTab.put("field_names", columnsDef.getColumnsArray());
			paraTab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
			paraTab.put("comp_name", para.getProperty("jrd_component"));
			paraTab.put("column_index", columnsDef.getPosIndex());
			paraTab.put("column_type", columnsDef.getType());
			paraTab.put("is_before", columnsDef.getBefore());
			paraTab.put("dhtml_view", getEngineBVName(columnsDef));

			// Column inserts never grow the container, and pre-expressions are left unchanged
			// below.
			paraTab.put("is_increase_container", "false");

			// When column names are given, each gets a DisplayFieldInfo; the SQL type at the same
			// index is parsed as an int, and numeric types are right aligned. The type list must
			// be at least as long as the column list, or get(i) throws.
			List columns = columnsDef.getColumns();
			if (columns != null)
			{
				int count = columns.size();
				DisplayFieldInfo[] dfis = new DisplayFieldInfo[count];
				List types = columnsDef.getColumnSQLTypes();
				for (int i = 0; i < count; i++)
				{
					DisplayFieldInfo dfi = new DisplayFieldInfo((String) columns.get(i), null, null, null);
					int type = Integer.parseInt((String) types.get(i));
					if (StringUtil.isNumber(type))
					{
						dfi.setProperty("HorizontalAlignment",
								"Right");
					}
					dfis[i] = dfi;
				}
				paraTab.put("field_ifno", dfis);
			}

			paraTab.put("field_names", columnsDef.getColumnsArray());
			paraTab.put("modify_pre_expression", "false");

			paraTab.put("OP", new Integer(75));
		}
		catch (JSONException e1)
		{
			WRException wre = new WRException(196610, para
					.getProperty("jrd_objdef"));
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}

		// paraTab is assigned only inside the try, and the catch returns, so doAction0 always
		// receives the filled table.
		return super.doAction0(paraTab);
	}

}
