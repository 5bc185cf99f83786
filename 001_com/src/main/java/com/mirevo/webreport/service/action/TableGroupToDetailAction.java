/*
 * Sends operation 113 for the table column named by "jrd_component" and "jrd_cidx" on the current
 * sheet. The entries match TableDetailToGroupAction, except that no group name location is passed.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class TableGroupToDetailAction extends AbstractAction {

	public ActionResultImpl doAction(ActionParameter actionParam) {

		Hashtable param = new Hashtable();
		param.put("OP", new Integer(113));
		Properties props = actionParam.getAllParameters();
		param.put("comp_name",
				(String) props.get("jrd_component"));
		param.put("rpt_name", env.getWebReport()
				.getCurrentReportSheet());
		param.put("column_index",
				props.getProperty("jrd_cidx"));
		param.put("is_studio_env", "true");

		return super.doAction0(param);
	}

}
