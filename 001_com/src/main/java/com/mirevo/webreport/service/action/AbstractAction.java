/*
 * Base class for report actions. init copies the coordinator, structured engine and report channel
 * out of the ActionEnv, and every later step reads those fields, so it must run first.
 * beforeAction records a start time that afterAction turns into a cost in its trace line.
 * Subclasses pack an "OP" hashtable and pass it to doAction0, which hands it to the studio's
 * StructureJetEngine and then calls extractActionResult. That method filters the component
 * changes, syncs the WebReport tree through ReportSynTool and builds a ResultSet of
 * ComponentActionResult entries, adjusted by the shared fields formattedField, ctInst and
 * hasDataLevel.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.AdapterInfoImpl;
import com.mirevo.webreport.ReportParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.beans.ComponentActionResult;
import com.mirevo.webreport.beans.DCScope;
import com.mirevo.webreport.beans.ResultSet;
import com.mirevo.webreport.service.Action;
import com.mirevo.webreport.service.ActionEnv;
import com.mirevo.webreport.service.Coordinator;
import com.mirevo.webreport.service.ParameterEngine;
import com.mirevo.webreport.service.ReportChannelImpl;
import com.mirevo.webreport.service.StructuredEngine;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ReportSynTool;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Relation;
import com.mirevo.webreport.util.RelationTable;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.controls.JetObject;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.StructureCompRst;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.web.dhtml.RptToolkit;


public abstract class AbstractAction implements Action {

	protected String actionName;
	protected ActionEnv env;
	protected Coordinator coordinator;
	protected StructuredEngine structuredEngine;

	protected ReportChannelImpl channel;
	/**
	 * Wall-clock time set in beforeAction; afterAction subtracts it from the current time to log
	 * the cost, so the two must bracket the same call.
	 */
	protected long start;

	/**
	 * Trace buffer reused for every message; clearLogInfoBuffer empties it before each one is
	 * built.
	 */
	protected StringBuilder msgBuf;

	/**
	 * Set by subclasses; when non-null, extractActionResult gives level 0 to the data container
	 * that encloses the object with this name.
	 */
	protected String formattedField = null;

	/**
	 * Set by filterResults when any change has a level that DataKit.isDataLevel accepts. Nothing
	 * here resets it, so once true, every later extractActionResult on this instance collects new
	 * parameters.
	 */
	private boolean hasDataLevel = false;

    /**
     * Set by subclasses; the first result entry whose name matches it, ignoring case, gets level
     * 0.
     */
    protected String ctInst = null;
    
	@Override
	public void init(String actionName, ActionEnv env) {
		this.actionName = actionName;
		this.env = env;

		this.coordinator = env.getCoordinator();
		this.structuredEngine = env.getStructuredEngine();
		this.channel = env.getReportChannel();
        this.msgBuf = new StringBuilder();
	}

	protected void clearLogInfoBuffer() {
		this.msgBuf.delete(0, this.msgBuf.length());
	}

	@Override
	public void beforeAction(ActionParameter param) {
		start = System.currentTimeMillis();

        // The start time is taken even when tracing is off; only the building of the message
        // depends on Logger.T.
        if (Logger.T) {

			clearLogInfoBuffer();

			msgBuf.append("B-0-").append(actionName);
			msgBuf.append(" channel=").append(param.getParameter("jrd_channel"));
			msgBuf.append(" report=")
					.append(structuredEngine == null ? "null" : structuredEngine.getCurrentReportSheet());
			msgBuf.append(" version=")
					.append(structuredEngine == null ? 0 : structuredEngine.getMemoryVersion());
			msgBuf.append("\n  param=").append(param.getAllParameters());

			Logger.logT(msgBuf);
        }        
	}

	@Override
	public void afterAction(ActionResult result) {
        if (Logger.T) {
			clearLogInfoBuffer();
			long cost = System.currentTimeMillis() - start;

			// The error code is written in hex, so a code of 255 shows as "A-ff-".
			msgBuf.append("A-").append(Integer.toHexString(result.getErrorCode())).append("-").append(actionName);
			msgBuf.append(" channel=").append(result.getChannelID());
			msgBuf.append(" report=")
					.append(structuredEngine == null ? "null" : structuredEngine.getCurrentReportSheet());
			msgBuf.append(" version=").append(result.getMemoryVersion());
			msgBuf.append(" cost=").append(cost);

			msgBuf.append(env.getServiceContext());
			Logger.logT(msgBuf);

        }        
	}

	/**
	 * The window id may arrive as an ID object or as a string that Tools.parseID converts;
	 * getChannelID does the same for jrd_channel.
	 */
	public ID getWindowID(ActionParameter param) {
		Object obj = param.getParameter("jrd_window");
		if (obj instanceof ID)
			return (ID) obj;

		return Tools.parseID((String) obj);
	}

	public ID getChannelID(ActionParameter param) {
		Object obj = param.getParameter("jrd_channel");
		if (obj instanceof ID)
			return (ID) obj;

		return Tools.parseID((String) obj);
	}

	/**
	 * Treats the relations as a chain in insertion order. It collects each relation's right
	 * vertex, looks for left among them and then appends a relation from left to right.
	 */
	public void addRelation(RelationTable relations, ID left, ID right, Properties param) {
		List<ID> leftChannels = new LinkedList<ID>();
		for (Iterator<Relation> iter = relations.getAllRelations().iterator(); iter.hasNext();) {
			Relation rel = (Relation) iter.next();
			leftChannels.add((ID) rel.right());
		}

		int idx = -1;
		int len = leftChannels.size();
		for (int i = 0; i < len; i++) {
			ID e = (ID) leftChannels.get(i);
			if (e.equals(left)) {
				idx = i;
				break;
			}
		}

		// When left is not among the right vertices, it may only be null, and the relation added
		// then starts the chain from null.
		if (idx == -1)
		{
			if (left != null)
				throw new RuntimeException("The left vertex must be null");

			relations.addRelation(null, right, param);
		} else {
			if (idx == len - 1)
			{
				relations.addRelation(left, right, param);
			} else {
				// close every channel that follows the left vertex before relinking
				for (int i = len - 1; i > idx; i--) {
					ID leftChannelID = (ID) leftChannels.get(i);
					ReportChannelImpl channel = env.getServiceContext().getChannelManager().getChannel(leftChannelID);
					if (channel != null)
						channel.closeChannel();
				}
				relations.addRelation(left, right, param);
			}
		}
	}
	
	/**
	 * Needs an Integer under "OP"; a missing key returns an error result with code 524293 instead
	 * of throwing. structuredEngine is cast to StudioEngine to reach its jet engine.
	 */
	protected ActionResultImpl doAction0(Hashtable<String, Object> action) {
		Object opno = action.get("OP");
		if (opno == null) {
			WRException e = new WRException(524293, "OP");
			Logger.logE(e);
			return new ActionResultImpl(e);
		}

		int opn = ((Integer) opno).intValue();
		StructureJetEngine jetEngine = ((StudioEngine) this.structuredEngine).getJetEngine();
		SRptSetActionResult result = null;
		try {
			result = jetEngine.doAction(opn, action);
		} catch (JRScheduleException e) {
			WRException ex = new WRException(327682, e);
			Logger.logE(ex);
			return new ActionResultImpl(ex);
		}
		// A null engine result leaves nothing to report, so an empty result is returned.
		if (result == null) {
			if (Logger.T) {
				Logger.logT("After StructureJetEngine.doAction::\n\tSReportActionResult is null.");
			}
			return new ActionResultImpl();
		} else {
			return extractActionResult(result);
		}

	}

	/**
	 * Each report result's changes are filtered, mapped to client operations and levels, mirrored
	 * into the WebReport tree and traced. Afterwards the marker fields adjust levels, the report
	 * is flagged dirty and, if data levels were seen, new parameters are attached.
	 */
	protected ActionResultImpl extractActionResult(SRptSetActionResult result) {
		String className = this.getClass().getSimpleName();

		ActionResultImpl ret = new ActionResultImpl();
		StringBuffer buffer = new StringBuffer(className);

		buffer.append("::After StructureJetEngine.doAction::\n\tSReportActionResult = ");
		SReportActionResult[] reportRets = result.getReportResults();
		buffer.append(reportRets);

		WebReport webReport = this.structuredEngine.getWebReport();
		JetRptReport report = webReport.getJetRptSet().getCurReport();

		ResultSet resultSet = new ResultSet();
		for (SReportActionResult rst : reportRets) {
			SComponentActionResult[] changes = rst.getComponentResults();
			buffer.append("\n\tAfter filter action result, SComponentActionResult = ").append(changes);
			List<SComponentActionResult> changeList = filterResults(report, changes);
			// Only the insert-filter-control action fetches adapter data. fetchAdapterData removes
			// chart, table and crosstab changes from changeList, so those are not reported as
			// component entries.
			if (this instanceof InsertFilterControlAction) {
				fetchAdapterData(changeList, report);
			}

			for (int i = 0, siz = changeList.size(); i < siz; i++) {
				SComponentActionResult change = changeList.get(i);
				int lvel = change.getLevel();
				int opno = change.getOperation();
				String name = change.getComponentName();
				ComponentActionResult ar = new ComponentActionResult();
				resultSet.addResult(ar);
				ar.setLevel(mapLevel(lvel));
				ar.setName(name);
				// Engine operation 1 (insert) becomes client op 1 and engine operation 2 (remove)
				// becomes client op 3. Both record the parent name, sync the WebReport tree and
				// only then look up the parent object to attach.
				switch (opno) {
				case 2: {
					ar.setOp(3);
					ar.setParent(change.getParentComponentName());

					// a removed parameter replace element is reported by its first child
					WebRptObject removed = webReport.nameToWebRptObject(name);
					if (removed.getObjectType().endsWith("JetRptParaReplaceElement")) {
						List<?> children = removed.getChildren();
						if (children != null && children.size() > 0) {
							ar.setName(((WebRptObject) children.get(0)).getInstanceName());
						}
					}

					ReportSynTool.synRemoveReportObject(webReport, change.getParentComponentName(), name);
					ar.setParentT(
							webReport.nameToWebRptObject(change.getParentComponentName()));
					break;
				}
				case 1:
					ar.setOp(1);
					ar.setParent(change.getParentComponentName());
					ReportSynTool.synInsertReportObject(webReport, change.getParentComponentName(), name);
					ar.setParentT(webReport.nameToWebRptObject(change.getParentComponentName()));
					break;
				default:
					// Any other engine operation is classified by level. Level 0 gives client op
					// 0, level 7 leaves the op as it was, and every other level gives op 2,
					// resyncs the edited object and attaches it.
					switch (lvel) {
					case 0:
						ar.setOp(0);
						break;
					case 7:
						break;
					default:
						ar.setOp(2);
						ReportSynTool.synEditReportObject(webReport, name);
						ar.setSelfT(
								webReport.nameToWebRptObject(name));
						break;
					}
					break;
				}
				// The trace indexes ACTIONNAMES with the client op, so each op value set above
				// must be a valid index into that array.
				buffer.append("\n\t\tchangeComponent = ").append(name).append(" : op = ").append(opno).append("[")
						.append(ComponentActionResult.ACTIONNAMES[ar.getOp()]).append("] : level = ").append(lvel)
						.append(": parent = ").append(change.getParentComponentName());
			}
		}

		// The marker steps run after all report results are converted, so they override levels
		// that mapLevel assigned.
		if (this.formattedField != null) {
			this.markDataContainer(this.formattedField, resultSet);
		}
		
        if (this.ctInst != null)
            this.markComponentByName(this.ctInst, resultSet);

		ret.setResultObject(resultSet);

		// The report is flagged dirty on every conversion, and this happens before
		// collectNewParameters refreshes the parameter engine.
		this.updateCurrentStatus();
		if (this.hasDataLevel) {
			List<ReportParameter> newParams = this.collectNewParameters();
			if (newParams.size() > 0) {
				try {
					// New parameters go to the client under "rptParams"; a JSON failure is
					// rethrown as a WRException with code 196609.
					resultSet.put("rptParams", JSONArray.listToJSONArray(newParams));
				} catch (JSONException e) {
					throw new WRException(196609, e);
				}
			}
		}

        if (Logger.T)
			Logger.logT(buffer.toString());

		return ret;
	}

	/**
	 * Starts from the named component and climbs getParent until it reaches a JetRptDataContainer,
	 * which it returns.
	 */
	protected JetRptObject getContainerComponent(String containerName) {
		JetRptObject comp = RptToolkit.getComponentByName(structuredEngine.getWebReport().getJetRptSet(), containerName);
		while (!(comp instanceof JetRptDataContainer))
			comp = (JetRptObject) (comp.getParent());
		return comp;
	}

	/**
	 * Joins the data source, query and business names with dots; for example, source Sales, query
	 * Orders and business view Daily give "Sales.Orders.Daily".
	 */
	protected String getEngineBVName(DCScope scope) {
		String sep = ".";
		StringBuilder builder = new StringBuilder();
		builder.append(scope.getDataSourceName()).append(sep);
		builder.append(scope.getQueryName()).append(sep);
		builder.append(scope.getBusinessName());
		return builder.toString();
	}

	/**
	 * Only sets the dirty flag.
	 */
	protected void updateCurrentStatus() {
		this.structuredEngine.getWebReport().getReportInfo().setIsDirtyReport(true);
	}

	// maps an engine change level to the client-side level
	private int mapLevel(int level) {
		// Engine level 1 maps to 3, level 3 to 2, and levels 15, 31 and 63 to 0; any other level,
		// such as 7, maps to -1.
		switch (level) {
		case 1:
			return 3;
		case 3:
			return 2;
		case 15:
		case 31:
		case 63:
			return 0;
		}
		return -1;
	}

	/**
	 * Finds the nearest enclosing component of a type in TemplateKit.DCs and sets level 0 on the
	 * first result whose name equals that component's instance name, ignoring case. Nothing
	 * changes if no such component or result exists.
	 */
	private void markDataContainer(String name, ResultSet resultSet) {
		JetObject objectToFind = this.structuredEngine.getWebReport().getJetRptSet().getCurReport()
				.nameToObject(name);
		JetRptObject target = TemplateKit.getMatchedParentComponent((JetRptObject) objectToFind, TemplateKit.DCs);
		if (target == null)
			return;
		String instName = target.getInstName();

		List<ComponentActionResult> results = (List<ComponentActionResult>) resultSet.getResults();
		for (int i = 0, siz = results.size(); i < siz; i++) {
			ComponentActionResult rst = results.get(i);
			String bindDataSet = rst.getName();
			if (bindDataSet.equalsIgnoreCase(instName)) {
				rst.setLevel(0);
				break;
			}
		}
	}

    /**
     * Uses the same matching as markDataContainer but compares against the given name directly;
     * only the first match is changed.
     */
    private void markComponentByName(String name, ResultSet resultSet) {
        List<ComponentActionResult> results = (List<ComponentActionResult>) resultSet.getResults();
        for (int i = 0, siz = results.size(); i < siz; i++) {
            ComponentActionResult rst = results.get(i);
            String bindDataSet = rst.getName();
            if (bindDataSet.equalsIgnoreCase(name)) {
                rst.setLevel(0);
                break;
            }
        }
    }

	// a page panel change collapses to one report-level change; inserts whose parent is also inserted are dropped
	private List<SComponentActionResult> filterResults(JetRptReport report, SComponentActionResult[] changes) {
		List<SComponentActionResult> filteredResult = new ArrayList<SComponentActionResult>();

		// A change to any page panel turns the whole batch into one change for the report itself,
		// and the method returns before the data-level check below runs.
		for (SComponentActionResult caRst : changes) {
			JetObject obj = report.nameToObject(caRst.getComponentName());
			if (obj instanceof JetRptPagePanel) {
				StructureCompRst pagePanelChange = new StructureCompRst(report.getInstName(), null,
						3, 3, false, false,
						false);
				filteredResult.add(pagePanelChange);
				return filteredResult;
			}
		}

		// Inserts are held aside, while every other change passes through in engine order.
		List<SComponentActionResult> insertList = new ArrayList<SComponentActionResult>();
		int len = changes.length;
		for (int i = 0; i < len; i++) {
			int opno = changes[i].getOperation();
			if (DataKit.isDataLevel(changes[i].getLevel())) {
				this.hasDataLevel = true;
			}
			if (opno == 1) {
				insertList.add(changes[i]);
			} else {
				filteredResult.add(changes[i]);
			}
		}

		// Only the top of each inserted subtree survives, with parent names compared ignoring
		// case. For example, inserting Panel under Body and Label under Panel keeps Panel and
		// drops Label.
		List<SComponentActionResult> first = new ArrayList<SComponentActionResult>();
		int insertSiz = insertList.size();
		for (int i = 0; i < insertSiz; i++) {
			SComponentActionResult insertChange = insertList.get(i);
			String parent = insertChange.getParentComponentName();

			boolean isFirst = false;
			for (int j = 0; j < insertSiz; j++) {
				String name = insertList.get(j).getComponentName();
				@SuppressWarnings("unused")
				String temp = insertList.get(j).getParentComponentName();
				if (parent.equalsIgnoreCase(name)) {
					isFirst = true;
					break;
				}
			}

			if (!isFirst) {
				first.add(insertChange);
			}
		}

		// Kept inserts are placed after all non-insert changes.
		filteredResult.addAll(first);
		return filteredResult;
	}

	/**
	 * For each chart, table or crosstab change, fetches its data through the structured engine and
	 * removes the change through the iterator, which shrinks the caller's list. Changes to other
	 * components stay.
	 */
	private void fetchAdapterData(List<SComponentActionResult> changes, JetRptReport report) {
		Iterator<SComponentActionResult> iter = changes.iterator();
		while (iter.hasNext()) {
			SComponentActionResult rst = iter.next();
			String compName = rst.getComponentName();
			JetObject obj = report.nameToObject(compName);

			if (obj instanceof JetRptChartPlatform) {
				AdapterInfo ai = createAdapterInfo("ChartAdapter");
				this.structuredEngine.getChartData(null, compName, ai);
				iter.remove();
			} else if (obj instanceof JetRptNewTable) {
				AdapterInfo ai = createAdapterInfo("TableAdapter");
				this.structuredEngine.getTableData(null, compName, ai);
				iter.remove();
			} else if (obj instanceof JetRptCTCrossTab) {
				AdapterInfo ai = createAdapterInfo("CrosstabAdapter");
				this.structuredEngine.getCrosstabData(null, compName, ai);
				iter.remove();
			}
		}
	}

	/**
	 * Adapter properties are stored as strings. A crosstab gets zero counts and positions, a table
	 * gets rowCnt 0 and rowPos 1, and any other type carries only its resource type.
	 */
	private AdapterInfo createAdapterInfo(String resourceType) {
		AdapterInfoImpl ai = new AdapterInfoImpl(resourceType);
		if (resourceType.equalsIgnoreCase("CrosstabAdapter")) {
			ai.setProperty("colCnt", Integer.toString(0));
			ai.setProperty("colPos", Integer.toString(0));
			ai.setProperty("rowCnt", Integer.toString(0));
			ai.setProperty("colPos", Integer.toString(0));
		} else if (resourceType.equalsIgnoreCase("TableAdapter")) {
			ai = new AdapterInfoImpl("TableAdapter");
			ai.setProperty("rowCnt", Integer.toString(0));
			ai.setProperty("rowPos", Integer.toString(1));
		}
		return ai;
	}

	// parameters present after the engine update that were not there before it
	@SuppressWarnings("rawtypes")
	private List collectNewParameters() {
		List<ReportParameter> newParams = new ArrayList<ReportParameter>();
		ParameterEngine paramEngine = this.structuredEngine.getParameterEngine();
		String currentReport = this.structuredEngine.getCurrentReportSheet();
		Collection params = paramEngine.getReportParameters(currentReport);
		Map<String, ReportParameter> oldParamsMap = new HashMap<String, ReportParameter>();
		if (params != null) {
			for (Object param_obj : params) {
				ReportParameter param = (ReportParameter) param_obj;
				oldParamsMap.put(param.getName().toUpperCase(), param);
			}
		}
		paramEngine.updateEngine();

		params = paramEngine.getReportParameters(currentReport);
		if (params != null) {
			for (Object param_obj : params) {
				ReportParameter param = (ReportParameter) param_obj;
				if (!oldParamsMap.containsKey(param.getName().toUpperCase())) {
					newParams.add(param);
				}
			}
		}
		return newParams;
	}
}
