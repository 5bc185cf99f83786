/*
 * Sends operation 112 for the table column named by "jrd_component" and "jrd_cidx" on the current
 * sheet, marked as a studio call. When "jrd_gnLocation" is absent, the group name location
 * defaults to "0".
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class TableDetailToGroupAction extends AbstractAction {

	public ActionResultImpl doAction(ActionParameter actionParam) {

		Hashtable param = new Hashtable();
		param.put("OP", new Integer(112));
		Properties props = actionParam.getAllParameters();
		param.put("comp_name",
				(String) props.get("jrd_component"));
		param.put("rpt_name", env.getWebReport()
				.getCurrentReportSheet());
		param.put("column_index",
				props.getProperty("jrd_cidx"));
                param.put("group_name_location",
                props.getProperty("jrd_gnLocation", "0"));
		param.put("is_studio_env", "true");

		return super.doAction0(param);
	}

}
