package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Clears the filter control of a component in the current report sheet.
 */
public class ClearFilterControlAction extends AbstractAction {

	/**
	 * Actual Action Execution method, also the entry of Action Execution.
	 * 
	 * @param actionParameter ActionParameter
	 * @return ActionResultImpl
	 */
	public ActionResultImpl doAction(ActionParameter actionParameter) {
		// Prepare parameters for engine execution.
		Hashtable parameterMap = new Hashtable();
        Properties p = actionParameter.getAllParameters();
		// The sheet comes from the current report sheet, so the request only names the component.
		parameterMap.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        // Hashtable refuses null values, so jrd_component must be present in the request.
        parameterMap.put("comp_name", p.getProperty("jrd_component"));
		parameterMap.put("OP", new Integer(134));

	    // The whole map, including the OP value, is handed to doAction0.
	    return super.doAction0(parameterMap);
	}
}
