/*
 * Parses a column definition from "jrd_objdef" and asks doAction0, with OP 74, to remove the
 * listed fields from the named component on the current sheet. The column names go under
 * "field_names". JSON errors are logged and returned as a failed result carrying WRException
 * 196610.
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

public class RemoveDbFieldsAction extends AbstractAction {

	public RemoveDbFieldsAction() {
	}

	public ActionResultImpl doAction(ActionParameter param) {
		Properties prop = param.getAllParameters();
		String jsonStr = prop.getProperty("jrd_objdef");
		try {
			JSONObject jo = new JSONObject(jsonStr);
			ColumnsDef cdef = ColumnsDef.parse(jo);
			Hashtable ht = new Hashtable();
			ht.put("field_names", cdef.getColumnsArray());
			ht.put("rpt_name", structuredEngine.getWebReport()
					.getCurrentReportSheet());
			ht.put("comp_name", prop.getProperty("jrd_component"));
			ht.put("modify_pre_expression", "false");
			ht.put("OP", 74);

			return super.doAction0(ht);
		} catch (JSONException e) {
			WRException exp = new WRException(
					196610, prop
							.getProperty("jrd_objdef"));
			Logger.logE(exp);
			return new ActionResultImpl(exp);
		}
	}

}
