/*
 * Asks doAction0, with OP 76, to remove one column of the named table on the current sheet,
 * without touching existing expressions.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class RemoveTableColumnAction extends AbstractAction {

	public RemoveTableColumnAction() {
	}

	public ActionResultImpl doAction(ActionParameter param) {
		Hashtable ht = new Hashtable();
		Properties prop = param.getAllParameters();
		ht.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
		ht.put("comp_name", prop.getProperty("jrd_component"));
		// The column index is forwarded as the raw "jrd_cidx" string without parsing; if it is
		// absent, Hashtable's null refusal throws.
		ht.put("column_index", prop.getProperty("jrd_cidx"));
		ht.put("modify_pre_expression", "false");
		ht.put("OP", 76);

		return super.doAction0(ht);
	}

}
