/*
 * Parses a column definition from "jrd_objdef" and asks doAction0, with OP 63, to remove the
 * listed groups from the named component on the current sheet. JSON errors are logged and returned
 * as a failed result carrying WRException 196610.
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

public class RemoveTableGroupAction extends AbstractAction {

	public RemoveTableGroupAction() {
	}

	public ActionResultImpl doAction(ActionParameter param) {
		Properties prop = param.getAllParameters();
		String jsonStr = prop.getProperty("jrd_objdef");

		try {
			JSONObject jo = new JSONObject(jsonStr);
			ColumnsDef cdef = ColumnsDef.parse(jo);
			Hashtable ht = new Hashtable();

			ht.put("dimension_names", cdef.getColumnsArray());
			ht.put("rpt_name", structuredEngine.getWebReport()
					.getCurrentReportSheet());
			ht.put("comp_name", prop.getProperty("jrd_component"));
			String ig = cdef.getIndentGroup();
			String s = cdef.getSize();
			String gp = cdef.getGroupPanel();
			// The indent group, indent size and header name are optional. Each is added only when
			// present, because Hashtable throws on null values.
			if (ig != null) 
				ht.put("indent_group_name", ig);
			if (s != null) 
				ht.put("indent_size", s);
			if (gp != null) 
				ht.put("header_name", gp);
			
			ht.put("modify_pre_expression", "false");
			ht.put("OP", 63);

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
