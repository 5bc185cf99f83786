/*
 * Answers a request for the link settings of one report component. It finds the component named by
 * jrd_component in the current report, looks up its link definition for an optional chart axis,
 * and flattens that definition into a SimpleLinkDef. doAction gathers the inputs and turns a
 * lookup failure into an error result. buildLinkCondition copies the target fields and, except for
 * link types 1 and 3, sorts each link column into conditions, parameters or prefs. It does the
 * sorting with the report's resource map, keyed by the data source and query of the enclosing data
 * container.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.beans.SimpleLinkDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.Pair;

import java.util.List;
import java.util.Properties;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

public class GetLinkConditionAction extends AbstractAction
{

	public ActionResultImpl doAction(ActionParameter parameter)
	{
		WRException ex = null;
		Properties parameters = parameter.getAllParameters();
		String compName = parameters.getProperty("jrd_component");
		// A missing jrd_axis defaults to -1, and a value that does not parse is ignored by the
		// empty catch, so "x" also leaves axisIndex at -1 while "2" gives 2.
		String sAxisIndex = parameters.getProperty("jrd_axis", "-1");
		int axisIndex = -1;
		try
		{
			axisIndex = Integer.parseInt(sAxisIndex);
		}
		catch (Exception e)
		{
		}
		WebReport wr = structuredEngine.getWebReport();
		ReportInfoImpl reportInfo = wr.getReportInfo();
		JetRptReport jetRptReport = wr.getJetRptSet().getCurReport();

		JetRptObject reportObject = (JetRptObject) jetRptReport.nameToObject(compName);
		LinkDef linkDefinition = null;
		try
		{
			// A WRException from the lookup is logged and returned as the action result, so
			// buildLinkCondition is reached only after a lookup that did not throw.
			linkDefinition = TemplateKit.getLinkDef(reportInfo, reportObject, axisIndex);
		}
		catch (WRException e)
		{
			ex = e;
			Logger.logE(e);
			return new ActionResultImpl(ex);
		}

		ResultObject result = buildLinkCondition(linkDefinition, (JetRptObject) jetRptReport.nameToObject(compName), reportInfo
		        .getResourceMap());

		return new ActionResultImpl(result);
	}

	private ResultObject buildLinkCondition(LinkDef linkDefinition, JetRptObject compObj, JNodeImpl.ResourceMap resourceMap)
	{
		SimpleLinkDef result = new SimpleLinkDef(linkDefinition.getType());
		// The nearest parent matching TemplateKit.DCs supplies data source and query; when there
		// is none, both stay null and every resource lookup below uses null keys.
		JetRptDataContainer dataContainer = (JetRptDataContainer) TemplateKit.getMatchedParentComponent(compObj, TemplateKit.DCs);
		String ds = null;
		String query = null;
		if (dataContainer != null)
		{
			JetRptDataSet dataSet = dataContainer.getDataSet();
			ds = dataSet.getDataSourceName();
			query = dataSet.getQueryName();
		}
		result.setLinkedURL(linkDefinition.getPrefix());
		result.setTarget(linkDefinition.getTarget());
		result.setCustomizedTarget(linkDefinition.getCustomizedTarget());
		result.setChartAxis(linkDefinition.getChartAxis());
		// Types 1 and 3 return with only URL, target, customized target and chart axis set; no
		// condition, parameter or pref maps are attached.
		if (linkDefinition.getType() == 1 || linkDefinition.getType() == 3)
		{
			return result;
		}

		KVMapDef conditions = new KVMapDef();
		KVMapDef parameters = new KVMapDef();
		KVMapDef prefs = new KVMapDef();

		List columns4Link = null;
		// Charts take their link columns from the link definition, and any other component takes
		// them from the component itself.
		if (compObj instanceof JetRptChartPlatform)
		{
			columns4Link = TemplateKit.getLinkColumnNames(linkDefinition);
		}
		else
		{
			columns4Link = TemplateKit.getLinkColumnNames(compObj);
		}

		// Per column, left is the resource lookup key and right the name written to the maps.
		// Without an alias, right goes into conditions with an empty value; with an alias, the
		// resource type decides between the two branches below.
		for (Pair pair : (List<Pair>) columns4Link)
		{
			Atom resource = resourceMap.get(ds, query, pair.left);
			if (pair.alias == null)
			{
				conditions.put(pair.right, "");
			}
			else
			{
				// non-parameter resources are passed by name, their alias is kept in prefs.
				if (resource == null || resource.getResourceType() == ResourceTypes.PARAMETER.intType())
				{
					parameters.put(pair.alias, pair.right);
				}
				else
				{
					// Example: a pair with right "R" and alias "A" whose resource is not a
					// parameter yields parameters R→"" and prefs R→A, where a parameter resource
					// would give parameters A→R.
					parameters.put(pair.right, "");
					prefs.put(pair.right, pair.alias);
				}
			}
		}
		result.setConditions(conditions);
		result.setParameters(parameters);
		result.setPrefs(prefs);
		return result;
	}
}
