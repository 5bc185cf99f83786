/*
 * Asks doAction0 to remove the component named by "jrd_component" from the current sheet, using OP
 * 99.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class RemoveComponentAction extends AbstractAction {

	public RemoveComponentAction() {
	}

	public ActionResultImpl doAction(ActionParameter param) {
		Hashtable ht = new Hashtable();
		Properties prop = param.getAllParameters();
		ht.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
		// Hashtable refuses null values, so this throws if "jrd_component" is absent.
		ht.put("comp_name", prop.getProperty("jrd_component"));
		ht.put("OP", 99);

		return super.doAction0(ht);
	}

}
