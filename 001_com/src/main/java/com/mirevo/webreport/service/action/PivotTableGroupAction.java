/*
 * Reads a column definition from the JSON in "jrd_objdef" and forwards a group move for the named
 * component on the current sheet to doAction0, with OP 51. JSON errors are logged and returned as
 * a failed result instead of being thrown.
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

public class PivotTableGroupAction extends AbstractAction {

	public PivotTableGroupAction() {
	}

	public ActionResultImpl doAction(ActionParameter param) {
		Properties prop = param.getAllParameters();
		String jsonStr = prop.getProperty("jrd_objdef");
		try {
			JSONObject jo = new JSONObject(jsonStr);
			ColumnsDef cdef = ColumnsDef.parse(jo);
			Hashtable ht = new Hashtable();

			ht.put("rpt_name", structuredEngine.getWebReport()
					.getCurrentReportSheet());
			ht.put("comp_name", prop.getProperty("jrd_component"));
			// A direction of "1" becomes "97" and any other number becomes "96"; "0" gives "96". A
			// non-numeric direction throws NumberFormatException, which the JSON handler does not
			// catch.
			ht.put("direction", Integer.parseInt(cdef.getDirection()) == 1 ? String.valueOf(97) : String.valueOf(96));
			// The definition's group panel is sent as the source header and its indent group as
			// the destination header.
			ht.put("source_group_header_name", cdef.getGroupPanel());
			ht.put("destination_group_header_name", cdef.getIndentGroup());
			ht.put("OP", 51);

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
