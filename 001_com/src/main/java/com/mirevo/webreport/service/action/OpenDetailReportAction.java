/*
 * Opens a detail report drilled from a component of the current report. The request's TargetDef
 * and the component path locate a DetailDef, from which a new report info and WebReport are built.
 * The parent's Jet engine supplies a result set provider for the selected cell or group, which is
 * handed to the new engine as a named data source. A new StudioEngine is created, related to the
 * current engine and bound to a fresh channel, and then its parameter and Jet engines are
 * initialised. The TargetDef, now carrying the new channel ID, is the result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DataSourceDef;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.beans.TargetDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ChannelManager;
import com.mirevo.webreport.service.EngineManager;
import com.mirevo.webreport.service.ReportChannelImpl;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.GoToDetailInfo;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.RelationTable;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.structurengine.api.StructureJetEngine;

public class OpenDetailReportAction extends AbstractAction {

	public OpenDetailReportAction() {
	}

	public ActionResultImpl doAction(ActionParameter parameter)
			throws WRException {
		TargetDef objDef;
		Object def = null;
		def = parameter.getParameter("jrd_objdef");
		// jrd_objdef may arrive as JSON text or as an already parsed TargetDef; any other type
		// fails the cast below.
		if (def instanceof String) {
			try {
				objDef = TargetDef.parse((String) def);
			}
			catch (JSONException e) {
				throw new WRException (196610, e);
			}
		} else {
			objDef = (TargetDef) def;
		}
		String objPath = (String) parameter.getParameter("jrd_component");
		WebReport webReport = structuredEngine.getWebReport();
		ReportInfoImpl parentReportInfo = webReport.getReportInfo();
		JetRptReport jetRpt = webReport.getJetRptSet().getCurReport();
		JetRptObject parentComp = (JetRptObject)jetRpt.nameToObject(objPath);
		DetailDef detailDef = TemplateKit.getDetailDef(parentReportInfo,
				parentComp, objDef);
		ReportInfoImpl detailReportInfo = createDetailReportInfo(webReport,
				detailDef);
		WebReport newWebReport = ResourceKit.createWebReport(detailReportInfo);
		newWebReport.setOpenSheets(detailReportInfo.getAllSheetsName());
		ResultSetProvidor rsp = getDetailResultProvider(webReport.getCurrentReportSheet(),
				parentComp, objDef);
		// The data source name equals the key under which the provider object is stored in the
		// request parameters below. Both are added before createEngine, so the parameters given to
		// buildEngineEnv contain them.
		DataSourceDef rspSourceDef = new DataSourceDef("", "jrd_jdbc_rstprovider_", 7);
		JCollection dataSources = new JCollection();
		dataSources.add(rspSourceDef);
		parameter.getAllParameters().put("jrd_datasources", dataSources.toString());
		parameter.getAllParameters().put("jrd_jdbc_rstprovider_", rsp);
		StudioEngine studioEngine = createEngine(newWebReport,
				parameter.getAllParameters());
		Properties relation = new Properties();
		relation.put("relation", "detail");
		relation.put(LinkPathDef.RPTSET, detailReportInfo.getReportName());
		relation.put(LinkPathDef.REPORT, detailReportInfo.getCurrentSheetName());
		// Records the parent-to-detail engine relation; the same properties are reused for the
		// channel relation below.
		coordinator.addEERelation(structuredEngine.getID(), studioEngine.getID(), relation);
		ID tid = objDef.getTermialID();
		// cid identifies the new channel and is later written into objDef for the result.
		ID cid = Tools.getUniqueID();
		UserInfo userInfo = detailReportInfo.getOwner();
		ReportChannelImpl reportChannel = ChannelManager.getInstance()
				.createChannel(coordinator, studioEngine, userInfo, cid, tid);
		RelationTable ccrt;
		
		// target 2 shares the current channel's relation table
		if (objDef.getTarget() == 2)
		{
			ccrt = channel.getCCRT();
			super.addRelation(ccrt, channel.getID(), cid, relation);
		} 
		else 
		{
			// Any other target starts its own relation table, recording the new channel with a
			// null parent.
			ccrt = new RelationTable();
			super.addRelation(ccrt, null,cid, relation);
		}
		reportChannel.setCCRT(ccrt);

		objDef.setChannel(cid);

		coordinator.bindChannelWithEngine(studioEngine, reportChannel);
		studioEngine.initParameterEngine();
		KVMapDef paramDef = null; 
		paramDef = new KVMapDef();
		// The detail report gets an empty parameter map, so no request values reach its parameter
		// engine.
		studioEngine.getParameterEngine().initParameters(paramDef);
		studioEngine.initJetEngine();
		newWebReport.syncWebRptSet();
		objDef.setConditions(null);
		objDef.setParameters(null);
		objDef.setPrefs(null);

		return new ActionResultImpl(objDef);
	}

	/**
	 * Builds the detail report's info from a resource named DetailReport. Its attached object is
	 * the report set TemplateKit derives from the parent's catalog, report set, DetailDef and
	 * resource map. The result takes the parent's catalog resource and owner and is flagged as a
	 * detail report.
	 */
	private ReportInfoImpl createDetailReportInfo(WebReport webReport,
			DetailDef detailDef) throws WRException {
		ReportInfoImpl parentReportInfo = webReport.getReportInfo();
		UserInfo owner = parentReportInfo.getOwner();
		ResourceDef parentDef = parentReportInfo.getCatalogResourceDef();
		ResourceDef detailDef_ = new ResourceDef("DetailReport", -1, false, 0);
		detailDef_.setAttachedObject(TemplateKit.createDetailReportSet(webReport
				.getCatalog(), webReport.getJetRptSet(), detailDef,
				parentReportInfo.getResourceMap()));
		ReportInfoImpl reportInfo = ResourceKit.createReportInfo(detailDef_,
				parentDef, owner);
		reportInfo.setIsDetailReport(true);

		return reportInfo;
	}

	/**
	 * Creates a StudioEngine for the new report and copies the current engine's environment into
	 * it first. It then builds the environment from the service context, the new report info and
	 * the request parameters.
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
	 * Finds the ancestor of objComp matched by TemplateKit.DCs and asks the parent Jet engine for
	 * its detail rows. A cIndx parameter selects a single cell index; otherwise gPath becomes an
	 * int array of group indices, and a gPath of just ";" sets the refresh flag. Engine exceptions
	 * are rewrapped as WRException with distinct codes.
	 */
	private ResultSetProvidor getDetailResultProvider(String reportName, JetRptObject objComp, TargetDef target) throws WRException {
		JetRptObject comp = TemplateKit.getMatchedParentComponent(objComp, TemplateKit.DCs);
		GoToDetailInfo goToDetailInfo = null;
		KVMapDef parameters = target.getParameters();
		String cellIndex = (String)parameters.get("cIndx");
		String groupPath = (String)parameters.get("gPath");
		int [][] groupIndex = null;
		if(cellIndex!=null)
			goToDetailInfo = new GoToDetailInfo(Integer.parseInt(cellIndex));
		else{
			groupIndex = StringUtil.stringToIntArra(groupPath);
			boolean isNeedRefreshData = ";".equals(groupPath.trim());
			goToDetailInfo = new GoToDetailInfo(groupIndex, isNeedRefreshData);
		}
        StructureJetEngine jetEngine = ((StudioEngine)structuredEngine).getJetEngine();
        try {
			return jetEngine.getDetailResult(reportName, comp.getInstName(), goToDetailInfo);
		} catch (DSException e) {
			throw new WRException(458753, e);
		} catch (JRStopEngineException e) {
			throw new WRException(327691, e);
		}
	}
}
