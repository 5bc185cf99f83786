/*
 * Turns a client request to move a table group into a generic engine operation with opcode 140,
 * run by the inherited doAction0. The JSON in jrd_objdef is parsed into a ColumnsDef, and only its
 * non-null group name, group panel and direction are passed on, so absent values show up as
 * missing keys.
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

public class MoveTableGroupAction extends AbstractAction {

	public MoveTableGroupAction() {
	}

	public ActionResultImpl doAction(ActionParameter parameter)
			throws WRException {
		Properties parameters = parameter.getAllParameters();
		JSONObject jsonDef;
		try {
			jsonDef = new JSONObject(parameters.getProperty("jrd_objdef"));
			ColumnsDef def = ColumnsDef.parse(jsonDef);
			Hashtable args = new Hashtable();
			args.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
			args.put("comp_name", parameters.getProperty("jrd_component"));
			// Hashtable.put throws NullPointerException on a null value, so each optional value is
			// checked before it is added.
			String src = def.getGroupName();
			if (src != null)
				args.put("source_group_name", src);
			String dest = def.getGroupPanel();
			if (dest != null)
				args.put("destination_group_name", dest);
			String up = def.getDirection();
			if (up != null)
				args.put("if_up", up);
			args.put("OP", new Integer(140));
			return super.doAction0(args);
		} catch (JSONException e) {
			WRException ex = new WRException(196610, parameters.getProperty("jrd_objdef"));
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}
	}
}
