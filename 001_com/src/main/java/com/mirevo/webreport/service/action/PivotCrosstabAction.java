/*
 * Reads a column definition from the JSON in "jrd_objdef" and forwards a pivot request for the
 * named component on the current sheet to doAction0, as a Hashtable with OP 23. Invalid JSON does
 * not throw: it is logged and returned as a failed result carrying WRException 196610 and the raw
 * string.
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
import java.util.Vector;

public class PivotCrosstabAction extends AbstractAction {

	public PivotCrosstabAction() {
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
			// Hashtable refuses null values, so a missing "jrd_component" ends in a
			// NullPointerException rather than in the JSON error path.
			ht.put("comp_name", (String) prop.get("jrd_component"));
			// The dimensions are sent twice: as an array under "dimension_names" and copied into a
			// Vector under "dimensions".
			ht.put("dimensions", new Vector(cdef.getColumns()));
			ht.put("position_index", cdef.getPosIndex());
			ht.put("if_row", cdef.getDirection());
			ht.put("OP", 23);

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
