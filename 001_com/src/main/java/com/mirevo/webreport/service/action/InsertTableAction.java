/*
 * Inserts a table into the current report. jrd_objdef is taken either as JSON text to parse or as
 * an already built TableDef. buildCommonParams fills the shared insert parameters, and a TableInfo
 * derived from the definition and its business scope is sent to doAction0 under OP 92. Parse and
 * parameter errors are logged and returned as error results.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.TableDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.TableInfo;

public class InsertTableAction extends InsertAction
{
	public ActionResultImpl doAction(ActionParameter p)
	{
		final Properties para = p.getAllParameters();

		// get is used instead of getProperty because getProperty returns null for a non-String
		// value, which would hide a TableDef object stored in the Properties.
		Object paramObj = para.get("jrd_objdef");
		TableDef tableDef = null;
		try
		{
			if (paramObj instanceof String)
			{
				tableDef = TableDef.parse((String) paramObj);
			}
			else
			{
				tableDef = (TableDef) paramObj;
			}
		}
		catch (JSONException e)
		{
			WRException wre = new WRException(196610, e);
			Logger.logE(wre);
			return new ActionResultImpl(wre);

		}

		final Hashtable paraTab = new Hashtable();
		try
		{
            // Any WRException here stops the insert before the OP or table info are added.
            buildCommonParams(paraTab, para, tableDef);
		}
		catch (WRException e)
		{
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		paraTab.put("OP", new Integer(92));
		WebReport webReport = structuredEngine.getWebReport();
		// The business scope combines the catalog, the current report, and the table's data
		// source, query and business names; the resulting TableInfo's position is then forced to
		// static whatever the request held.
		TableInfo tableInfo = ComponentDef2EngineInfo.getTableInfo(tableDef, DataKit.buildBusinessScope(webReport
				.getCatalog(), webReport.getJetRptSet().getCurReport(), tableDef.getDataSourceName(), tableDef
				.getQueryName(), tableDef.getBusinessName(), 2), null);
		tableInfo.setProperty("position", "static");
		paraTab.put("table_infomation", tableInfo);

		return super.doAction0(paraTab);
	}

}
