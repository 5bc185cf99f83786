/*
 * Opens a linked report from a component or chart of the current report. The SimpleLinkDef and the
 * component path select a LinkDef, whose report definition becomes a new report info, WebReport
 * and StudioEngine; that engine is related to the current one and bound to a new channel. If the
 * link report has parameters, the request's parameters, renamed through prefs, are resolved by its
 * parameter engine. The clicked row's conditions become value comparers that, with the parent's
 * parameter buffer, set the linked Jet engine's values. The SimpleLinkDef is returned with the new
 * channel ID and its inputs cleared.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.JNodeImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.beans.SimpleLinkDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ChannelManager;
import com.mirevo.webreport.service.EngineManager;
import com.mirevo.webreport.service.ParameterEngine;
import com.mirevo.webreport.service.ReportChannelImpl;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.EngineValueInfo;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Pair;
import com.mirevo.webreport.util.RelationTable;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONException;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;

public class OpenLinkReportAction extends AbstractAction {

	public OpenLinkReportAction() {
	}

	public ActionResultImpl doAction(ActionParameter parameter)
			throws WRException {
		SimpleLinkDef objDef;
		Object def = parameter.getParameter("jrd_objdef");
		// Accepts JSON text or an already parsed SimpleLinkDef; JSON errors become a WRException.
		if (def instanceof String) {
			try {
				objDef = SimpleLinkDef.parse((String) def);
			}
			catch (JSONException e) {
					throw new WRException (196610,e);
			}

		} else {
			objDef = (SimpleLinkDef) def;
		}
		String objPath = (String) parameter.getParameter("jrd_component");
		WebReport webReport = structuredEngine.getWebReport();
		ReportInfoImpl parentReportInfo = webReport.getReportInfo();
		JetRptReport jetRpt = webReport.getJetRptSet().getCurReport();
		JetRptObject parentComp = (JetRptObject)jetRpt.nameToObject(objPath);
		LinkDef linkDef = TemplateKit.getLinkDef(parentReportInfo, parentComp, objDef.getChartAxis());
		ReportInfoImpl linkReportInfo = createLinkReportInfo(parentReportInfo,
				linkDef);
		linkReportInfo.setIsDirtyReport(false);
		WebReport newWebReport = ResourceKit.createWebReport(linkReportInfo);
		newWebReport.setOpenSheets(linkReportInfo.getAllSheetsName());

		StudioEngine studioEngine = createEngine(newWebReport,
				parameter.getAllParameters());
		Properties relation = new Properties();
		relation.put("relation", "link");
		relation.put(LinkPathDef.RPTSET, linkReportInfo.getReportName());
		relation.put(LinkPathDef.REPORT, linkReportInfo.getCurrentSheetName());
		coordinator.addEERelation(structuredEngine.getID(), studioEngine.getID(), relation);
		// parameters stays null unless the link report declares parameters, and null is then
		// passed to changeLinkReportValues.
		String[] parameters = (String []) null;
		ID tid = objDef.getTermialID();
		ID cid = Tools.getUniqueID();
		UserInfo userInfo = linkReportInfo.getOwner();
		ReportChannelImpl reportChannel = ChannelManager.getInstance()
				.createChannel(coordinator, studioEngine, userInfo, cid, tid);
		RelationTable ccrt;
		// target 2 shares the current channel's relation table
		if (objDef.getTarget() == 2) {
			ccrt = channel.getCCRT();
			super.addRelation(ccrt, channel.getID(), cid, relation);
		} else {
			// Any other target starts a fresh relation table, with a null parent channel.
			ccrt = new RelationTable();
			super.addRelation(ccrt, null,cid, relation);
		}
		reportChannel.setCCRT(ccrt);

		objDef.setChannel(cid);

		coordinator.bindChannelWithEngine(studioEngine, reportChannel);
		studioEngine.initParameterEngine();
		ParameterEngine parameterEngine = studioEngine.getParameterEngine();
		// mergeParameters returns an empty map unless both params and prefs are present, so a link
		// without prefs resolves its parameters from an empty map.
		if (parameterEngine.hasParameters()) {
			KVMapDef value = mergeParameters(objDef.getParameters(), objDef
					.getPrefs());
			parameters = parameterEngine.interactive(value);
		}
		// Conditions are resolved against the parent report before the linked Jet engine is
		// initialised from parentComp.
		EngineValueInfo engineValueInfo = buildEngineValueInfo(jetRpt,
				objPath, linkDef, parentReportInfo.getResourceMap(), objDef.getConditions());
		studioEngine.initLinkedJetEngine(parentComp);
		newWebReport.syncWebRptSet();
		// Schedule errors while pushing values into the linked engine surface as a WRException, so
		// objDef is cleared only after success.
		try {
			studioEngine.getJetEngine().changeLinkReportValues(engineValueInfo,
					((AbstractEngine) structuredEngine).getParamBuf(), parameters);
		}
		catch (JRScheduleException e) {
				throw new WRException (327682, e);
		}
		objDef.setConditions(null);
		objDef.setParameters(null);
		objDef.setPrefs(null);

		return new ActionResultImpl(objDef);
	}

	/**
	 * Creates the link report info from the LinkDef's report definition, takes the parent's
	 * catalog resource and owner, and flags the result as a linked report.
	 */
	private ReportInfoImpl createLinkReportInfo(ReportInfoImpl parentReportInfo,LinkDef linkDef) throws WRException {
		ResourceDef parentDef = parentReportInfo.getCatalogResourceDef();
		ReportInfoImpl reportInfo = ResourceKit.createReportInfo(linkDef
				.getLinkReportDef(), parentDef,
				parentReportInfo.getOwner());
		reportInfo.setIsLinkedReport(true);

		return reportInfo;
	}

	/**
	 * Builds the new StudioEngine by first copying the current engine's environment, then building
	 * the environment from the service context, the new report info and the request parameters.
	 */
	private StudioEngine createEngine(WebReport newWebReport, Properties parameters) {
		StudioEngine studioEngine = (StudioEngine) EngineManager.getInstance()
				.createStudioEngine(coordinator, newWebReport);
		((AbstractEngine) structuredEngine).copyEngineEnv(studioEngine);
		ReportInfoImpl reportInfo = newWebReport.getReportInfo();
		studioEngine.buildEngineEnv(env.getServiceContext(), reportInfo, parameters);
		return studioEngine;
	}

	/**
	 * Returns an EngineValueInfo for objPath, left empty when there are no conditions. Otherwise
	 * it uses the dataset of the chart itself, or of the enclosing component matched by
	 * TemplateKit.DCs. Link column pairs come from the LinkDef for charts and from the component
	 * otherwise. Each eligible condition value is unformatted with the owner's locale and turned
	 * into a DbValue with the atom's SQL type, precision and scale.
	 */
	private EngineValueInfo buildEngineValueInfo(JetRptReport jetRptReport, String objPath, LinkDef linkDef, JNodeImpl.ResourceMap resourceMap, KVMapDef conditions) {
		EngineValueInfo engineValueInfo = new EngineValueInfo(objPath);
		if (conditions == null || conditions.isEmpty())
			return engineValueInfo;
		Locale locale = coordinator.getOwner().getLocale();
		JetRptObject jetRptObject = (JetRptObject)jetRptReport.nameToObject(objPath);
		JetRptDataContainer jetRptContainer = null;
		if(jetRptObject instanceof JetRptChartPlatform){
			jetRptContainer = (JetRptDataContainer)jetRptObject;
		}else{
			JetRptObject comp = TemplateKit.getMatchedParentComponent(jetRptObject, TemplateKit.DCs);
			jetRptContainer = (JetRptDataContainer)comp;
		}
		JetRptDataSet jetRptDataSet = jetRptContainer.getDataSet();
        String dataSourceName = jetRptDataSet.getDataSourceName();
        String queryName = jetRptDataSet.getQueryName();
		String value = null;
		Atom atom = null;
		List<Pair> pairList = null;
		if(jetRptObject instanceof JetRptChartPlatform){
			pairList = TemplateKit.getLinkColumnNames(linkDef);
		}else{
			pairList = TemplateKit.getLinkColumnNames(jetRptObject);
		}
		// Each pair's left names the column looked up in the resource map. Only pairs whose alias is
		// null produce a comparer, keyed by right, with the condition value stored under right.
		for(Pair pair : pairList){
		    atom = resourceMap.get(dataSourceName, queryName, pair.left);
			if(pair.alias == null) {
				value = (String)conditions.get(pair.right);
				String curV = null;
				try{
					// If unformatting fails, the error is logged and curV stays null, and that
					// null is still passed to makeDbValue.
					curV = StringUtil.unformat(atom.getSqlType(),value, locale, null);
				}catch(ParseException pe){
					Logger.logE(new WRException(1, pe));
				}
				DbValue dv = DataKit.makeDbValue(atom.getMappingName(), curV, atom.getSqlType(),atom.getPrecision(), atom.getScale());
				engineValueInfo.addDbValueComparer(DataKit.makeDbValueComparer(pair.right, dv));
			}
		}
		return engineValueInfo;
	}

	/**
	 * Renames parameters through prefs: each paramDef key maps to prefDef's value for that key
	 * when there is one, and otherwise keeps its own name. For example, params {a=1,b=2} with
	 * prefs {a=x} give {x=1,b=2}. If either map is null, the result is empty.
	 */
	private KVMapDef mergeParameters(KVMapDef paramDef, KVMapDef prefDef) {
		KVMapDef value = new KVMapDef();
		if (paramDef == null || prefDef == null)
			return value;
		for (Iterator iter = paramDef.keySet().iterator(); iter.hasNext();) {
			String paramName = (String) iter.next();
			Object paramValue = paramDef.get(paramName);
			String newName = (String) prefDef.get(paramName);
			if (newName != null)
				value.put(newName, paramValue);
			else
				value.put(paramName, paramValue);
		}

		return value;
	}
}
