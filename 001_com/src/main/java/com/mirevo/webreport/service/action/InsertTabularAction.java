package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class InsertTabularAction extends AbstractAction
{
	/**
	 * Inserts a tabular of one cell (engine op 93) into jrd_component (the sheet's body when
	 * absent) at jrd_x, jrd_y (pixels, 0 when absent).
	 */
	public ActionResultImpl doAction(ActionParameter p)
	{
		Properties prop = p.getAllParameters();
		Hashtable paraTab = new Hashtable();
		paraTab.put("OP", new Integer(93));
		paraTab.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
		if (prop.getProperty("jrd_component") != null)
			paraTab.put("parent_container", prop.getProperty("jrd_component"));
		paraTab.put("x", prop.getProperty("jrd_x", "0"));
		paraTab.put("y", prop.getProperty("jrd_y", "0"));
        return super.doAction0(paraTab);
	}

}
