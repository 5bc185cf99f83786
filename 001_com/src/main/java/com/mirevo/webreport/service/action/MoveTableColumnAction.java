/*
 * Turns a client request to move a table column into a generic engine operation. The JSON in
 * jrd_objdef is parsed into a ColumnsDef, whose columns, before flag and source and target
 * positions are copied into an argument table with opcode 52 and run by the inherited doAction0.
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

public class MoveTableColumnAction extends AbstractAction {

	public MoveTableColumnAction() {
	}

	public ActionResultImpl doAction(ActionParameter parameter)
			{
		Properties parameters = parameter.getAllParameters();
		JSONObject jsonDef = null;
		try {
			// Text that is not valid JSON lands in the catch below, which logs the error and
			// returns it as a result instead of throwing it.
			jsonDef = new JSONObject(parameters.getProperty("jrd_objdef"));
			ColumnsDef def = ColumnsDef.parse(jsonDef);
			Hashtable args = new Hashtable();
			args.put("dimension_names", def.getColumnsArray());
			args.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
			args.put("comp_name", parameters.getProperty("jrd_component"));
			args.put("is_before", def.getBefore());
			args.put("from_index", def.getPosIndex());
			args.put("to_index", def.getColumn());
			args.put("OP", new Integer(52));
			return super.doAction0(args);
		} catch (JSONException e)
		{
			WRException ex = new WRException(196610, parameters.getProperty("jrd_objdef"));
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}
	}
}
