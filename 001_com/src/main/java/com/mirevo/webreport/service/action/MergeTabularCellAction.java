/*
 * Merges the cells of the tabular named by jrd_component, taking their ids from the jrd_objdef
 * JSON and sending them to doAction0 under OP 53 with the other cells' sizes kept. Malformed JSON
 * is logged and returned as an error result.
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

public class MergeTabularCellAction extends AbstractAction
{
	public ActionResultImpl doAction(ActionParameter p)
	{
		Hashtable paraTab = new Hashtable();

		Properties para = p.getAllParameters();
		ColumnsDef columnsDef;
		try
		{
			columnsDef = ColumnsDef.parse(new JSONObject(para.getProperty("jrd_objdef")));
		}
		catch (JSONException e)
		{
			WRException wre = new WRException(196610, para
					.getProperty("jrd_objdef"));
			Logger.logE(wre);
			return new ActionResultImpl(wre);
		}
		
		paraTab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
		paraTab.put("comp_name", (String) para.get("jrd_component"));
		// The column list of ColumnsDef carries the cell ids to merge.
		paraTab.put("cell_ids", columnsDef.getColumnsArray());
		paraTab.put("keep_other_cell_size", "true");
		paraTab.put("OP", new Integer(53));
		
		return super.doAction0(paraTab);
	}

}
