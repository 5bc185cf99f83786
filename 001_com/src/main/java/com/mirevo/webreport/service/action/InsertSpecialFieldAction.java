/*
 * Inserts a special field into the component named by jrd_component on the current report sheet,
 * building one DisplayFieldInfo at position jrd_x, jrd_y with the system field type from
 * jrd_comp_type and sending it to doAction0 under OP 104.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class InsertSpecialFieldAction extends AbstractAction
{
	public ActionResultImpl doAction(ActionParameter p)
	{
		Hashtable parameterTab = new Hashtable();

		Properties para = p.getAllParameters();
		// jrd_component must be sent, since Hashtable.put rejects a null value.
		parameterTab.put("comp_name", para.getProperty("jrd_component"));
		parameterTab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
		String cpName = para.getProperty("jrd_x");
		String czName = para.getProperty("jrd_y");
		// jrd_x, jrd_y and jrd_comp_type go through Integer.parseInt, so a missing or non-numeric
		// value throws NumberFormatException out of this method.
		DisplayFieldInfo objectInfo = new DisplayFieldInfo(null, null, null, new Integer(0), 6000, 1037, Integer
				.parseInt(cpName), Integer.parseInt(czName));
		objectInfo.setSystemFieldType(Integer.parseInt(para.getProperty("jrd_comp_type")));
		objectInfo.setFieldType(37);
		parameterTab.put("field_ifno", new DisplayFieldInfo[]
		{ objectInfo });
		objectInfo.setProperty("position",
				para.getProperty("jrd_position", "static"));
		String offset = p.getAllParameters().getProperty("jrd_offset");
		if (offset != null)
		{
			parameterTab.put("offset", offset);
		}

        String lineType = p.getAllParameters().getProperty("jrd_line_type", Integer.toString(0));
        parameterTab.put("insert_as_new_line_type", lineType);
		
		parameterTab.put("OP", new Integer(104));
		return super.doAction0(parameterTab);
	}
}
