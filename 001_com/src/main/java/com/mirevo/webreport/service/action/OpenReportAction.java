/*
 * Opens a report for a client session and returns the result of running it. The report set and
 * catalog come either from the separate "jrd_report" and "jrd_catalog" parameters or from a link
 * definition in "jrd_objdef". A link definition's conditions are turned into per-component
 * expressions for the engine. Sheet slots are reserved from the service context, then a
 * coordinator, a studio engine and a channel are created and bound together. execute runs a
 * "RunReportAction" on that engine, and doAction returns the result execute left in the result
 * field, so execute depends on the fields doAction sets first.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.LinkConditionDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ChannelManager;
import com.mirevo.webreport.service.CoordinatorManager;
import com.mirevo.webreport.service.EngineManager;
import com.mirevo.webreport.service.ParameterFormEngineImpl;
import com.mirevo.webreport.service.ServiceContext;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ComponentKit;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.RelationTable;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.concurrent.Task;
import com.mirevo.webreport.util.concurrent.TaskContext;
import com.mirevo.webreport.util.concurrent.TaskListener;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public final class OpenReportAction extends AbstractAction implements Task {
	/**
	 * Kept so that execute can copy the caller's full parameter set into the run request.
	 */
	private ActionParameter actionParameter;

	/**
	 * Filled by execute and handed back by doAction; it stays null until execute has run.
	 */
	private ActionResultImpl result;

	public ActionResultImpl doAction(ActionParameter actionParameter)
			throws WRException {
		this.actionParameter = actionParameter;

		Properties prop = actionParameter.getAllParameters();

		UserInfo userInfo = (UserInfo) actionParameter.getParameter("jrd_userinfo");

		ID channelID = (ID) prop.get("jrd_channel");
		ID windowID = (ID) prop.get("jrd_window");

		ResourceDef catalog = null;
		ResourceDef reportSet = null;

		Map linkExp = null;

		boolean isLinkReport;
		String objDefStr = prop.getProperty("jrd_objdef");
		LinkDef linkDef = null;

		// A missing or blank "jrd_objdef" means a plain open from separate report and catalog
		// strings; any other value is parsed as a link definition. Every parse failure is rethrown
		// as WRException 196610 with the JSON error as cause.
		if (objDefStr == null || objDefStr.trim().length() == 0) {
			String reportStr = (String) actionParameter.getParameter("jrd_report");
			String catalogStr = (String) actionParameter.getParameter("jrd_catalog");

			try {
				reportSet = ResourceDef.parse(reportStr);
			} catch (JSONException e1) {
				throw new WRException(196610, e1);
			}
			try {
				catalog = ResourceDef.parse(catalogStr);
			} catch (JSONException e1) {
				throw new WRException(196610, e1);
			}
			isLinkReport = false;
		} else {
			try {
				linkDef = LinkDef.parse(objDefStr);
			} catch (JSONException e) {
				throw new WRException(196610, e);
			}
			if (Logger.T) {
				Logger.logT("Open Link Report ::" + objDefStr);
			}

			reportSet = linkDef.getLinkReportDef();
			// In the link case the catalog is known only by its linked name, so it is built with
			// the fixed arguments -1 and false.
			catalog = new ResourceDef(linkDef.getLinkedCatalogName(), -1,
					false);
			isLinkReport = true;
		}

		ReportInfoImpl reportInfo = ResourceKit.createReportInfo(reportSet, catalog, userInfo);

		reportInfo.setIsDirtyReport(false);

		WebReport webReport = ResourceKit.createWebReport(reportInfo);

		if (isLinkReport) {
			Collection contditions = linkDef.getLinkedContditions();
			if (Logger.T) {
				Logger.logT("Link condition is ::" + contditions);
			}
			// linkExp stays null for a plain open and for a link without conditions, and that null
			// is what setLinkExp later receives.
			if (contditions != null && contditions.size() > 0) {
				linkExp = buildLinkExpressions(webReport, contditions);
			}
		}

		Map params = new HashMap();
		ServiceContext sc = env.getServiceContext();
		String[] sheetNames = reportInfo.getAllSheetsName();
		int expected = sheetNames.length;
		// The value returned for the requested sheet count is used as the number of sheets that
		// may open. For example, a report with 5 sheets and a return of 3 opens only the first
		// three sheet names, and a return of 0 or less fails with WRException 524302.
		int available = sc.increaseNumber(expected);

		if (available <= 0)
			throw new WRException(524302);

		if (available == expected)
			params.put("open.sheets", sheetNames);
		else {
			// keep only the leading sheets
			int count = available;
			String[] openSheets = new String[count];
			System.arraycopy(sheetNames, 0, openSheets, 0, count);
			params.put("open.sheets", openSheets);
		}

		// The params map only stages the chosen array; the web report receives it here.
		webReport.setOpenSheets((String[]) params.get("open.sheets"));

		coordinator = CoordinatorManager.getInstance().createCoordinator(userInfo);

		// set relation of channel and engine before channel creation.
		Properties p = new Properties();
		// The same properties tag both the coordinator's engine relation and the channel relation
		// table as "main" for this report set and its current sheet.
		p.put("relation", "main");
		p.put(LinkPathDef.RPTSET, webReport.getReportInfo().getReportName());
		p.put(LinkPathDef.REPORT, webReport.getReportInfo()
				.getCurrentSheetName());

		// The engine is created on the coordinator, given its environment from the service
		// context, report info and raw parameters, and then registered under a null parent before
		// a channel is created for it.
		structuredEngine = EngineManager.getInstance().createStudioEngine(
				coordinator, webReport);
		((AbstractEngine) structuredEngine).buildEngineEnv(sc, reportInfo, prop);
		coordinator.addEERelation(null, structuredEngine.getID(), p);

		channel = ChannelManager.getInstance().createChannel(coordinator,
				structuredEngine, userInfo, channelID, windowID);
		// The channel's relation table holds a single entry under a null parent, keyed by the
		// incoming channel ID.
		RelationTable ccrt = new RelationTable();
		ccrt.addRelation(null, channelID, p);
		channel.setCCRT(ccrt);

		// putParameterForms and setLinkExp work on the engine only after it is bound to the
		// channel and its parameter engine is initialised.
		coordinator.bindChannelWithEngine(structuredEngine, channel);
		((StudioEngine) structuredEngine).initParameterEngine();
		putParameterForms(webReport);
		((AbstractEngine) structuredEngine).setLinkExp(linkExp);

		// using task to load report
		execute();

		return result;
	}

	/**
	 * Builds a fresh "RunReportAction" request carrying all the original parameters and runs it on
	 * the engine through the channel. The terminal ID is always copied onto the result; the
	 * channel ID is copied only when the result is OK.
	 */
	public void execute() {
		ActionParameterImpl ap = new ActionParameterImpl("RunReportAction");
		ap.setAllParameters(actionParameter.getAllParameters());

		result = (ActionResultImpl) structuredEngine.doAction(channel, ap);
		result.setTerminalID(channel.getTerminalID());
		if (result.isOK())
			result.setChannelID(channel.getID());
	}

	/**
	 * The task ID is parsed from this action's name.
	 */
	public ID getID() {
		return Tools.parseID(this.actionName);
	}

	/**
	 * Listener and context are ignored; doAction calls execute directly.
	 */
	public void setTaskListener(TaskListener listener) {
	}

	public void setTaskContext(TaskContext context) {
	}

	/**
	 * Collects every JetRptParamForm below the current report. Each form that targets other
	 * reports gets a parameter engine for its target report names, registered on the studio engine
	 * under the form's instance name. Forms that do not target other reports get nothing.
	 */
	private void putParameterForms(WebReport report) {
		JetRptReportSet jrs = report.getJetRptSet();
		JetRptReport jrr = jrs.getCurReport();
		List formList = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass(jrr, JetRptParamForm.class,
						formList);
		int size = formList.size();
		for (int i = 0; i < size; i++) {
			JetRptParamForm form = (JetRptParamForm) formList.get(i);
			if (form.isTargetOthers()) {
				String[] reports = (String[]) form.getTargetReports().toArray(
						new String[0]);
				ParameterFormEngineImpl pfe = TemplateKit
						.createParameterEngine(reports, (AbstractEngine) structuredEngine);
				((AbstractEngine) structuredEngine).putParamFormENV(form.getInstName(),
						pfe);
			}
		}
	}

	/**
	 * Maps each linked component that has a data set to its translated
	 * condition expression.
	 */
	private Map buildLinkExpressions(WebReport report,
			Collection linkedContditions) throws WRException {
		// A component named under several conditions keeps the expression of the last one, because
		// put overwrites earlier entries.
		Map linkExpressions = new HashMap();
		Iterator it = linkedContditions.iterator();
		while (it.hasNext()) {
			LinkConditionDef def = (LinkConditionDef) it.next();
			Collection components = def.getLinkedComponentNames();
			Expression exp = def.getConditionExpression();
			Iterator it2 = components.iterator();
			while (it2.hasNext()) {
				String component = (String) it2.next();
				// hasDataSet runs before the null check, so a component without a data set is
				// logged even when its condition has no expression.
				if (hasDataSet(component, report) && exp != null) {
					linkExpressions.put(component, ExpressionKit
							.transExpression(exp));
				}
			}
		}
		return linkExpressions;
	}

	/**
	 * Logs an error and returns false when the component has no related
	 * data set.
	 */
	private boolean hasDataSet(String l, WebReport report) throws WRException {
		// The component is looked up by name in the current report only. A failed lookup is logged
		// and the component is skipped, so the report still opens.
		Object object = report.getJetRptSet().getCurReport().nameToObject(l);
		if (ComponentKit.getDataSet((JetRptObject) object) == null) {
			Logger.logE(new WRException(
					524303,
					"Error Object(cannot get related DataSet) for link condition:"
							+ l));
			return false;
		} else
			return true;
	}

}
