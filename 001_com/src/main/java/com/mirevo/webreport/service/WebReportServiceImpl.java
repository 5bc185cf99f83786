/*
 * Serves the report service's requests. Opening and creating a report run an action in an
 * environment that holds only the service context; the action gets the user, window and a fresh
 * channel ID through its parameters. Every later request names a channel: getChannel finds it in
 * the channel manager or fails with 524306, getEngine takes the coordinator's engine for it or
 * else the channel's own, and the engine runs the action or answers the data. Errors are caught in
 * each method, logged, and returned inside the result object rather than thrown, so every call
 * answers.
 */
package com.mirevo.webreport.service;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ChartDataResult;
import com.mirevo.webreport.CrossDataResult;
import com.mirevo.webreport.DContainerInfo;
import com.mirevo.webreport.FieldDataResult;
import com.mirevo.webreport.FontName;
import com.mirevo.webreport.GMapDataResult;
import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.PageTypes;
import com.mirevo.webreport.PrinterInfoImpl;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.ReportStyleImpl;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.SheetInfo;
import com.mirevo.webreport.TableDataResult;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.ValueDataResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.FontDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.beans.LinkPathDef;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.service.action.ActionFactory;
import com.mirevo.webreport.service.util.ComponentKit;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ReportConverterTool;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Relation;
import com.mirevo.webreport.util.Tools;

import guitools.toolkit.Unit;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import jet.JException;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.convert.UnitNumberInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSpecialField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * The report service. Opening or creating a report runs OpenReportAction or CreateReportAction
 * in the service's own environment; every later request names a report channel, whose engine
 * runs the action or answers the data.
 * <p>
 * The first two arguments of the report methods are the client window (terminal) and the report
 * channel; a sheet name of null means the current sheet.
 */
public final class WebReportServiceImpl implements WebReportService, ManagedService {

	/** error codes: no such channel, no such component, not provided by this service */
	private static final int CHANNEL_EXPIRED = 524306;
	/**
	 * Used for any named thing the report lacks: a component, a parameter form, a special field, a
	 * data container or the query a component uses.
	 */
	private static final int NO_COMPONENT = 524296;
	/**
	 * Also used for file types that getResourceRealPath does not know.
	 */
	private static final int NOT_PROVIDED = 534287;

	/** the suffix of the document tag files (SaveDocumentTagAction) */
	private static final String DOCUMENT_TAG_EXTENSION = ".wsld";

	/**
	 * Set by init; the action environment reads it at call time, so actions see the context only
	 * after init.
	 */
	private ServiceContext serviceContext;

	/**
	 * The environment of the actions that open or create a report: only the service context.
	 */
	private final ActionEnv serviceEnv = new ActionEnv() {
		// No channel exists while a report is being opened or created, so coordinator, engine,
		// channel, report and parameter engine are all null here.
		public Coordinator getCoordinator() {
			return null;
		}

		public StructuredEngine getStructuredEngine() {
			return null;
		}

		public ReportChannelImpl getReportChannel() {
			return null;
		}

		public ServiceContext getServiceContext() {
			return serviceContext;
		}

		public WebReport getWebReport() {
			return null;
		}

		public ParameterEngine getParameterEngine() {
			return null;
		}
	};

	public void init(ServiceEnv env) throws JException {
		// The new context also becomes the process-wide ServiceContext instance.
		serviceContext = new ServiceContext(env);
	}

	public void start() {
		Logger.logI("A-0-WebReportService.start...");
	}

	/**
	 * Closes every open channel.
	 */
	public void stop() {
		Logger.logI("B-*-WebReportService.stop ...");
		// Closing each channel removes it from the channel manager and unbinds it from its
		// coordinator, which closes an engine with its last channel.
		for (Iterator it = ChannelManager.getInstance().getAllChannels().iterator(); it.hasNext();)
			((ReportChannelImpl) it.next()).closeChannel();
	}

	public ServiceSummary getSummary() {
		return null;
	}

	public String getType() {
		return WebReportService.class.getName();
	}

	public String getRemoteClass() {
		return "com.mirevo.webreport.service.RemoteWebReportServiceImpl";
	}

	// ////////////// open, run, close //////////////////////////

	public ActionResult openReport(ID terminalID, UserInfo userInfo, ActionParameter actionParam) {
		return runServiceAction(terminalID, userInfo, actionParam);
	}

	public ActionResult createReport(ID terminalID, UserInfo userInfo, ActionParameter actionParam) {
		return runServiceAction(terminalID, userInfo, actionParam);
	}

	/**
	 * Runs the named action with the service's environment, after putting the user, the
	 * terminal and a new channel ID into its parameters.
	 */
	private ActionResult runServiceAction(ID terminalID, UserInfo userInfo, ActionParameter ap) {
		// The action's own parameter object is written to, so the action reads these entries from
		// the same Properties.
		Properties p = ap.getAllParameters();
		p.put("jrd_userinfo", userInfo);
		p.put("jrd_window", terminalID);
		// A new unique channel ID is put in on every call, replacing any the caller sent.
		p.put("jrd_channel", Tools.getUniqueID());
		ActionResult result;
		try {
			// The three steps run in this order; afterAction runs only when doAction returned a
			// result.
			Action action = ActionFactory.createAction(ap.getActionName(), serviceEnv);
			action.beforeAction(ap);
			result = action.doAction(ap);
			action.afterAction(result);
		} catch (WRException e) {
			Logger.logE(e);
			ActionResultImpl r = new ActionResultImpl(e);
			r.setTerminalID(terminalID);
			result = r;
		} catch (RuntimeException e) {
			// Runtime failures of the action become WRException 16711681, so the client still gets
			// a result; errors that are not exceptions are not caught.
			WRException wre = new WRException(16711681, e);
			Logger.logE(wre);
			ActionResultImpl r = new ActionResultImpl(wre);
			r.setTerminalID(terminalID);
			result = r;
		}
		return result;
	}

	/**
	 * @throws WRException 524306 when the channel is closed or unknown
	 */
	private ReportChannelImpl getChannel(ID channelID) throws WRException {
		// A null channel ID is reported like an unknown one, with the text "null".
		ReportChannelImpl channel = channelID == null ? null : ChannelManager.getInstance().getChannel(channelID);
		if (channel == null)
			throw new WRException(CHANNEL_EXPIRED, String.valueOf(channelID));
		return channel;
	}

	private StructuredEngine getEngine(ReportChannelImpl channel) {
		// An engine the coordinator holds for the channel ID is used first; the engine the channel
		// was created with serves only when the coordinator has none.
		StructuredEngine engine = channel.getCoordinator().getEngine(channel.getID());
		return engine != null ? engine : channel.getEngine();
	}

	private StructuredEngine getEngine(ID channelID) throws WRException {
		return getEngine(getChannel(channelID));
	}

	/**
	 * Has the engine of the channel run the named action, with the terminal (unless the caller
	 * set a window ID, e.g. the new window of a run report), channel and user put into the
	 * parameters.
	 */
	public ActionResult doAction(ID terminalID, ID channelID, ActionParameter param) {
		ReportChannelImpl channel;
		try {
			// An unknown channel gives an error result with both IDs instead of reaching any
			// engine.
			channel = getChannel(channelID);
		} catch (WRException e) {
			Logger.logE(e);
			ActionResultImpl r = new ActionResultImpl(e);
			r.setTerminalID(terminalID);
			r.setChannelID(channelID);
			return r;
		}
		Properties p = param.getAllParameters();
		Object window = p.get("jrd_window");
		// A window ID set by the caller is kept only when it is an ID object; anything else, or
		// nothing, is replaced by the channel's terminal.
		p.put("jrd_window", window instanceof ID ? window : channel.getTerminalID());
		// The channel entry is always the channel's own ID, whatever the caller put there.
		p.put("jrd_channel", channel.getID());
		// The user entry is replaced only when the channel has a user; otherwise the caller's
		// value, if any, stays.
		if (channel.getUserInfo() != null)
			p.put("jrd_userinfo", channel.getUserInfo());
		return getEngine(channel).doAction(channel, param);
	}

	/**
	 * Closes the channel; its engine is closed with its last channel.
	 */
	public ActionResult closeReportChannel(ID terminalID, ID channelID) {
		ActionResultImpl r;
		try {
			// An unknown channel ID gives an error result carrying 524306.
			getChannel(channelID).closeChannel();
			r = new ActionResultImpl();
		} catch (WRException e) {
			r = new ActionResultImpl(e);
		}
		r.setTerminalID(terminalID);
		r.setChannelID(channelID);
		return r;
	}

	/**
	 * Refreshes the data of the report (BrowserSimpleAction, op 2).
	 */
	public ActionResult refresh(ID terminalID, ID channelID) {
		ActionParameterImpl ap = new ActionParameterImpl("BrowserSimpleAction");
		ap.setParameter("jrd_sim_op", "2");
		return doAction(terminalID, channelID, ap);
	}

	// ////////////// report info //////////////////////////

	/**
	 * @return the report info, brought up to date with the engine (undo/redo, sheets, page
	 *         sizes and parameters)
	 */
	public Result getReportInfo(ID terminalID, ID channelID, Properties flags) {
		try {
			StructuredEngine engine = getEngine(channelID);
			WebReport wr = engine.getWebReport();
			// The report info is brought up to date with the engine before it is read, so the
			// result matches the engine's current state.
			wr.updateReportInfo(engine);
			return new ResultImpl(wr.getReportInfo());
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @return the info of a report that is not opened: its sheets and the resources of its
	 *         catalog
	 */
	public Result getReportInfo(ResourceDef reportDef, ResourceDef catalogDef, UserInfo userInfo) {
		try {
			ReportInfoImpl info = ResourceKit.createReportInfo(reportDef, catalogDef, userInfo);
			// The objects attached to the info while building it are freed before the info is
			// returned.
			ResourceKit.freeAttachedObjects(info);
			return new ResultImpl(info);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @return the real path of a file of the report's catalog (1) or report (2) folder, the
	 *         user's document tags (4) or upload library (8), in the data object
	 */
	public Result getResourceRealPath(ID terminalID, ID channelID, String path, int fileType) {
		try {
			ReportChannelImpl channel = getChannel(channelID);
			ReportInfoImpl info = getEngine(channel).getWebReport().getReportInfo();
			// A channel without user info uses the user "", so the document tag folder is the
			// doctags folder itself.
			String user = channel.getUserInfo() == null ? "" : channel.getUserInfo().getUserID();
			String base;
			// The file type constants come from WebReportService; the first two resolve against
			// the catalog and reports folders of the open report.
			switch (fileType) {
			case FILE_CATALOG:
				base = ResourceKit.getCatalogRealPath(info.getCatalogResourceDef(), "");
				break;
			case FILE_REPORTS:
				base = ResourceKit.getCatalogRealPath(info.getReportsResourceDef(), "");
				break;
			case FILE_DOCTAGS:
				base = serviceContext.getDocumentTagPath(user);
				break;
			case FILE_UPLOADS:
				// Upload paths are resolved by the ad hoc resource manager of the report server,
				// so this case returns directly; its IOException becomes 262155 naming the path.
				try {
					return new ResultImpl(new ResultObjectImpl(UserDataToolkit.getAdhocResourceManager(
							serviceContext.getJRRptServer()).getRealPath(user, "", path)));
				} catch (IOException e) {
					throw new WRException(262155, e, path);
				}
			default:
				throw new WRException(NOT_PROVIDED, Integer.toString(fileType));
			}
			// The path is appended to the base folder: base "/opt/reports/doctags/u1/" and path
			// "a.wsld" give "/opt/reports/doctags/u1/a.wsld".
			return new ResultImpl(new ResultObjectImpl(new File(base, path).getPath()));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	// ////////////// parameters //////////////////////////

	/**
	 * @param formName the parameter form, or null for the parameters of the current sheet (as
	 *            for a form that drives only its own sheet)
	 */
	public Result getParameters(ID terminalID, ID channelID, String formName) {
		try {
			StructuredEngine engine = getEngine(channelID);
			// A null form engine means either no form was named or the form drives only its own
			// sheet; both use the current sheet's parameters.
			ParameterFormEngine pfe = getParamForm(engine, formName);
			Collection params;
			if (pfe != null) {
				params = pfe.getReportSetParameters();
			} else {
				params = engine.getParameterEngine().getReportParameters(engine.getCurrentReportSheet());
			}
			return new ResultImpl(new JCollection(params));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @return the parameters whose values changed
	 */
	public Result setParameter(ID terminalID, ID channelID, String formName, String paramName, String[] values) {
		try {
			StructuredEngine engine = getEngine(channelID);
			ParameterFormEngine pfe = getParamForm(engine, formName);
			Collection changed;
			// Both branches return the parameters whose values changed, so a client can refresh
			// only those.
			if (pfe != null)
				changed = pfe.setParameterValue(paramName, values);
			else
				changed = engine.getParameterEngine().setParameterValue(paramName, values);
			return new ResultImpl(new JCollection(changed));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @return the parameter engine registered for the form (one that drives other sheets), or
	 *         null for no form or a form of the report that drives only its own sheet
	 * @throws WRException 524296 when the report has no such parameter form
	 */
	private ParameterFormEngine getParamForm(StructuredEngine engine, String formName) throws WRException {
		if (formName == null)
			return null;
		// Only engines derived from AbstractEngine keep form engines; any other engine gets null
		// here.
		ParameterFormEngine pfe = engine instanceof AbstractEngine ? ((AbstractEngine) engine).getParamFormENV(formName)
				: null;
		// A form with no registered engine is still accepted when the report set has a parameter
		// form of that name; any other name fails.
		if (pfe == null && !(engine.getWebReport().getJetRptSet().nameToObject(formName) instanceof JetRptParamForm))
			throw new WRException(NO_COMPONENT, formName);
		return pfe;
	}

	// ////////////// components and data //////////////////////////

	public Result getComponent(ID terminalID, ID channelID, String sheet, String component) {
		try {
			return new ResultImpl(getEngine(channelID).getComponent(sheet, component));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	private JetRptObject getJetComponent(StructuredEngine engine, String component) throws WRException {
		// The name is looked up in the whole report set, not in one sheet.
		JetObject o = engine.getWebReport().getJetRptSet().nameToObject(component);
		if (!(o instanceof JetRptObject))
			throw new WRException(NO_COMPONENT, component);
		return (JetRptObject) o;
	}

	/**
	 * @return copies of the properties, with the component's current values; with no properties
	 *         named, every property of the component (lengths in inches, type 4)
	 */
	public Result getComponentProperties(ID terminalID, ID channelID, String sheet, String component,
			Property... properties) {
		try {
			JetRptObject comp = getJetComponent(getEngine(channelID), component);
			JCollection props = new JCollection();
			// With no properties named, every property of the component is listed; the second loop
			// then makes no passes.
			if (properties == null || properties.length == 0) {
				for (Iterator it = comp.getProperties().values().iterator(); it.hasNext();) {
					JetProperty jp = (JetProperty) it.next();
					// Unit numbers are reported in inches with type 4, all other properties with
					// type 0 and a value converted by ReportConverterTool.
					PropertyImpl p = jp instanceof JetUnitNumber
							? new PropertyImpl(jp.getName(), 4, Double.valueOf(Unit.convertUnitToInch(((JetUnitNumber) jp).getUnit())))
							: new PropertyImpl(jp.getName(), 0, ReportConverterTool.valueOf(jp));
					p.setComponentName(component);
					props.add(p);
				}
			}
			for (int i = 0; properties != null && i < properties.length; i++) {
				// Each asked property is cloned and the clone filled, so the caller's Property
				// objects are left unchanged.
				PropertyImpl p = (PropertyImpl) properties[i].cloneIt();
				p.setComponentName(component);
				// A value that is a UnitNumberInfo is given in inches; others are converted from
				// the component's property of that name.
				Object value = comp.getPropertyValue(p.getName());
				// sizes and positions in inches, as in the list of all properties
				p.setValue(value instanceof UnitNumberInfo ? Double.valueOf(Unit.convertUnitToInch(((UnitNumberInfo) value).getUnit()))
						: ReportConverterTool.valueOf(comp.nameToProperty(p.getName())));
				props.add(p);
			}
			return new ResultImpl(props);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	public Result getChartData(ID terminalID, ID channelID, String sheet, String component, AdapterInfo info) {
		try {
			// The chart model from the engine is wrapped as ChartDataResult; the four methods that
			// follow do the same with their own result types.
			return new ResultImpl(new ChartDataResult(getEngine(channelID).getChartData(sheet, component, info)));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	public Result getCrosstabData(ID terminalID, ID channelID, String sheet, String component, AdapterInfo info) {
		try {
			return new ResultImpl(new CrossDataResult(getEngine(channelID).getCrosstabData(sheet, component, info)));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	public Result getTableData(ID terminalID, ID channelID, String sheet, String component, AdapterInfo info) {
		try {
			return new ResultImpl(new TableDataResult(getEngine(channelID).getTableData(sheet, component, info)));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	public Result getColumnValues(ID terminalID, ID channelID, String sheet, String component, AdapterInfo info) {
		try {
			return new ResultImpl(new ValueDataResult(getEngine(channelID).getColumnValues(sheet, component, info)));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	public Result getGoogleMapData(ID terminalID, ID channelID, String sheet, String component, AdapterInfo info) {
		try {
			return new ResultImpl(new GMapDataResult(getEngine(channelID).getGMapDataModel(sheet, component, info)));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @return the resource tree of the report's catalog
	 */
	public Result getReportResource(ID terminalID, ID channelID, String resourceName, int resourceType) {
		try {
			WebReport wr = getEngine(channelID).getWebReport();
			ReportInfoImpl info = wr.getReportInfo();
			// The tree comes from the report's catalog, its current report, the asked resource
			// type and the report owner.
			return new ResultImpl(DataKit.getReportResource(wr.getCatalog(), wr.getJetRptSet().getCurReport(),
					resourceType, info.getOwner()));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @return the node of the query the component's data set uses
	 */
	public Result getComponentUsedResource(ID terminalID, ID channelID, String sheet, String component) {
		try {
			StructuredEngine engine = getEngine(channelID);
			// A component without a data set, or a report without available resources, ends in
			// 524296 below.
			JetRptDataSet ds = ComponentKit.getDataSet(getJetComponent(engine, component));
			JNode res = engine.getWebReport().getReportInfo().getAvailableResource();
			// The query is matched on both its data source name and its query name.
			JNode used = ds == null || res == null ? null : findQuery(res, ds.getDataSourceName(), ds.getQueryName());
			if (used == null)
				throw new WRException(NO_COMPONENT, component);
			return new ResultImpl(used);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * Depth-first: the node itself is tested before its children, in order, and the first match
	 * wins; a null query or data source name never matches.
	 */
	private static JNode findQuery(JNode node, String ds, String query) {
		if (query != null && query.equals(node.getQueryName()) && ds != null && ds.equals(node.getDataSourceName()))
			return node;
		for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
			JNode found = findQuery((JNode) it.next(), ds, query);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The report info is updated from the engine first, and the sheet looked up is always the
	 * report's current one.
	 */
	private SheetInfo currentSheetInfo(StructuredEngine engine) {
		WebReport wr = engine.getWebReport();
		wr.updateReportInfo(engine);
		return wr.getReportInfo().getSheetInfo(wr.getCurrentReportSheet());
	}

	public Result getDataContainerInfo(ID terminalID, ID channelID, String sheet, String component) {
		try {
			SheetInfo si = currentSheetInfo(getEngine(channelID));
			DContainerInfo info = si == null ? null : si.getDataContainerInfo(component);
			if (info == null)
				throw new WRException(NO_COMPONENT, component);
			return new ResultImpl(info);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	public Result getDataContainerInfos(ID terminalID, ID channelID) {
		return getContainerInfos(channelID, 0);
	}

	public Result getSortableComponents(ID terminalID, ID channelID) {
		return getContainerInfos(channelID, 1);
	}

	public Result getFilterComponents(ID terminalID, ID channelID) {
		return getContainerInfos(channelID, 2);
	}

	/**
	 * @param which 0 all data containers of the current sheet, 1 the sortable, 2 the filterable
	 */
	private Result getContainerInfos(ID channelID, int which) {
		try {
			SheetInfo si = currentSheetInfo(getEngine(channelID));
			JCollection list = new JCollection();
			Collection infos = si == null ? null : si.getDataContainerInfos();
			// With no sheet info or no containers the loop does not run and an empty list is
			// returned.
			for (Iterator it = infos == null ? null : infos.iterator(); it != null && it.hasNext();) {
				DContainerInfo info = (DContainerInfo) it.next();
				// Any other value of which matches nothing, e.g. 3 gives an empty list.
				if (which == 0 || (which == 1 && info.isSortable()) || (which == 2 && info.isFilterable()))
					list.add(info);
			}
			return new ResultImpl(list);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	// ////////////// server resources //////////////////////////

	/**
	 * @return NONE (no style) followed by the styles in the styles folder of the report home, by
	 *         name
	 */
	public Result getSupportedReportStyles() {
		JCollection styles = new JCollection();
		styles.add(new ReportStyleImpl("NONE"));
		// A missing styles folder gives null, and the result then holds only NONE.
		File[] files = new File(serviceContext.getServiceHome() + "styles").listFiles();
		if (files != null)
			java.util.Arrays.sort(files);
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			// Only files count; the last suffix is cut off, so "blue.css" gives "blue" and "a.b.c"
			// gives "a.b", while ".hidden" has its dot at index 0 and is kept whole.
			if (files[i].isFile())
				styles.add(new ReportStyleImpl(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name));
		}
		return new ResultImpl(styles);
	}

	/**
	 * @return the font families of the server
	 */
	public Result getSupportedFontNames() {
		JCollection fonts = new JCollection();
		// The families come from the JVM's local graphics environment on the server, not from the
		// client.
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (int i = 0; i < names.length; i++)
			fonts.add(new FontName(names[i]));
		return new ResultImpl(fonts);
	}

	/**
	 * @return the printers of the server
	 */
	public Result getAvailablePrinters() {
		JCollection printers = new JCollection();
		// With no flavor and no attributes the lookup returns every print service the server
		// knows.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < services.length; i++)
			printers.add(new PrinterInfoImpl(services[i].getName()));
		return new ResultImpl(printers);
	}

	/**
	 * @return the page types of a report shown on screen: the usual screen sizes, in pixels
	 */
	public Result getServerSideDisplayMode() {
		JCollection types = new JCollection();
		// The array index is the page type's ID, and the name is width x height: index 2 gives ID
		// 2 named "1024x768".
		for (int i = 0; i < SCREEN_SIZES.length; i++) {
			PageTypes.T type = new PageTypes.T(i, SCREEN_SIZES[i][0] + "x" + SCREEN_SIZES[i][1]);
			type.width(SCREEN_SIZES[i][0]);
			type.height(SCREEN_SIZES[i][1]);
			types.add(type);
		}
		return new ResultImpl(types);
	}

	/**
	 * The order of these sizes fixes the IDs 0 to 4 that getServerSideDisplayMode hands out.
	 */
	private static final int[][] SCREEN_SIZES = { { 640, 480 }, { 800, 600 }, { 1024, 768 }, { 1280, 1024 },
			{ 1600, 1200 } };

	/**
	 * @return the channel and its report for each channel of the channel's relation table
	 */
	public Result getChannelRelations(ID terminalID, ID channelID) {
		try {
			ReportChannelImpl channel = getChannel(channelID);
			LinkPathDef path = new LinkPathDef();
			// A channel without a relation table gives an empty link path.
			if (channel.getCCRT() != null) {
				for (Iterator it = channel.getCCRT().getAllRelations().iterator(); it.hasNext();) {
					// The right side of each relation is a channel ID; a channel that is no longer
					// open is still listed, with only its ID.
					ID id = ((Relation) it.next()).right();
					KVMapDef def = new KVMapDef();
					def.put(LinkPathDef.CHANNEL, id.toString());
					ReportChannelImpl c = ChannelManager.getInstance().getChannel(id);
					if (c != null) {
						WebReport wr = getEngine(c).getWebReport();
						def.put(LinkPathDef.RPTSET, wr.getReportInfo().getReportName());
						def.put(LinkPathDef.REPORT, wr.getCurrentReportSheet());
					}
					path.addLinkPath(def);
				}
			}
			return new ResultImpl(path);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	public Result sayHello() {
		return new ResultImpl();
	}

	/**
	 * @return the open channels with owner, terminal and access times
	 */
	public Result getAllChannelInfo() {
		JCollection infos = new JCollection();
		for (Iterator it = ChannelManager.getInstance().getAllChannels().iterator(); it.hasNext();)
			infos.add(((ReportChannelImpl) it.next()).getChannelInfo());
		return new ResultImpl(infos);
	}

	/**
	 * @return the licence information of the report engine
	 */
	public Result getLicenseInfo() {
		KVMapDef info = new KVMapDef();
		// Every entry of the report engine's licence map is copied as it is.
		Map lic = ReportEnv.getLicenseInfo();
		for (Iterator it = lic.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			info.put(e.getKey(), e.getValue());
		}
		return new ResultImpl(info);
	}

	// ////////////// links and detail reports //////////////////////////

	/**
	 * @param types the chart axis of the link (first value; none or -1: the values' link)
	 * @return the link of the component, a report link to nothing when it has none
	 */
	public Result getLinkDef(ID terminalID, ID channelID, String component, int... types) {
		try {
			StructuredEngine engine = getEngine(channelID);
			// Only the first type is used: no types give -1, the values' link, and types (1, 3)
			// give axis 1.
			int axis = types != null && types.length > 0 ? types[0] : -1;
			return new ResultImpl(TemplateKit.getLinkDef(engine.getWebReport().getReportInfo(),
					getJetComponent(engine, component), axis));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @return the anchors a link from the component can refer to
	 */
	public Result getLinkAnchorDef(ID terminalID, ID channelID, String component) {
		try {
			return new ResultImpl(TemplateKit.getLinkAnchorDef(getJetComponent(getEngine(channelID), component)));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @param defType the definition the client has (may be null): its preferences are kept where
	 *            the component has none
	 * @return the detail report definition of the component
	 */
	public Result getDetailDef(ID terminalID, ID channelID, String component, DetailDef defType) {
		try {
			StructuredEngine engine = getEngine(channelID);
			// The component's own definition is built without the client's; the client's
			// preferences fill in only when the component has none.
			DetailDef def = TemplateKit.getDetailDef(engine.getWebReport().getReportInfo(),
					getJetComponent(engine, component), null);
			if (def.getPrefs() == null && defType != null)
				def.setPrefs(defType.getPrefs());
			return new ResultImpl(def);
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @param root the user
	 * @param serverId the folder of the report server
	 * @param root1 the filter of the files listed ("*", or their suffixes; "wls" for reports)
	 * @param isServerWRNode true for the whole subtree
	 * @param type the permission bits the nodes need
	 * @return the resource tree of the folder
	 */
	public Result getServerResourceTree(String root, String serverId, String root1, boolean isServerWRNode, int type) {
		try {
			return new ResultImpl(ResourceKit.getServerResourceTree(root, serverId, root1, isServerWRNode, type));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	// ////////////// document tags //////////////////////////

	/**
	 * @param reportpath the user
	 * @return the document tags (DoctagDef) in the user's document tag folder, by name; a tag
	 *         that cannot be read is left out
	 */
	public Result getDocumentInfos(String reportpath) {
		JCollection tags = new JCollection();
		// getDocumentTagPath makes the folder when missing, so a user's first call creates an
		// empty folder and returns an empty list.
		File[] files = new File(serviceContext.getDocumentTagPath(reportpath)).listFiles();
		if (files != null)
			Arrays.sort(files);
		for (int i = 0; files != null && i < files.length; i++) {
			// Only names ending in ".wsld" are read, so a thumbnail such as "cover.wsld.png" is
			// skipped.
			if (files[i].isFile() && files[i].getName().endsWith(DOCUMENT_TAG_EXTENSION)) {
				try {
					// A tag that fails to load is logged and left out, and the remaining tags are
					// still listed.
					tags.add(makeDoctagDef(files[i]));
				} catch (WRException e) {
					Logger.logE(e);
				}
			}
		}
		return new ResultImpl(tags);
	}

	/**
	 * @return the document tag of the file: its name, thumbnail (the file of the tag folder
	 *         that holds it), page size, and its label templates by page: cover (header pages),
	 *         content (body pages) and back (footer pages)
	 */
	private static DoctagDef makeDoctagDef(File file) throws WRException {
		String path = file.getPath();
		String name = file.getName();
		// The tag's ID is derived from its file path.
		DoctagDef def = new DoctagDef(Tools.getUniqueID(new String[] { path }));
		// The suffix is cut off the file name, e.g. "cover.wsld" gives the name "cover".
		def.setName(name.substring(0, name.length() - DOCUMENT_TAG_EXTENSION.length()));
		def.setRealPath(path);
		// The thumbnail is the file path plus ".png"; only its file name is stored, relative to
		// the tag folder.
		if (new File(path + ".png").isFile())
			def.setThumb(name + ".png");
		JetRptReportSet tag = ResourceKit.getDocumentTag(def.getId(), path).getJetRptReportSet();
		JetRptReport sheet = tag.getCurReport();
		if (sheet != null) {
			// The pages are those of the tag's current sheet; a tag with no current sheet gets no
			// labels and no page size.
			Vector panels = ObjectLogicFactory.getPageLogic().getPagePanels(sheet);
			int bodies = 0;
			for (int i = 0; i < panels.size(); i++) {
				JetRptPagePanel panel = (JetRptPagePanel) panels.get(i);
				List templates = new ArrayList();
				ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(panel,
						JRObjectTemplate.class, templates);
				// Usage 0 is a header page, 1 a body page and 2 a footer page; templates of panels
				// with any other usage are not added.
				int usage = panel.pageUsage.get();
				if (usage == 1)
					bodies++;
				for (int j = 0; j < templates.size(); j++) {
					LabelDef label = makeLabelDef((JRObjectTemplate) templates.get(j));
					if (usage == 0)
						def.addCoverPageElement(label);
					else if (usage == 1)
						def.addContentPageElement(label);
					else if (usage == 2)
						def.addBackPageElement(label);
				}
			}
			// True only with more than one body panel, e.g. two usage-1 panels.
			def.setMultiPanels(bodies > 1);
			def.setPageSizeInfo(TemplateKit.buildPageDef(sheet, null));
		}
		// The tag's report set is freed once its labels and page size have been read.
		tag.free();
		return def;
	}

	private static LabelDef makeLabelDef(JRObjectTemplate t) {
		LabelDef label = new LabelDef(t.text.get());
		label.setInstName(t.getInstName());
		label.setResourceType(ResourceTypes.LABEL.intType());
		FontDef font = label.getFontDef();
		font.setFontName(t.fontName.get());
		font.setFontSize(t.fontSize.get());
		font.setFontBold(t.bold.get());
		font.setFontItalic(t.italic.get());
		font.setFontUnderLine(t.underline.get());
		font.setFontStrikeOut(t.strikeOut.get());
		if (t.fontColor.get() != null)
			font.setFontColor(t.fontColor.get().getRGB() & 0xFFFFFF);
		if (t.backColor.get() != null)
			label.setBackColor(t.backColor.get().getRGB() & 0xFFFFFF);
		label.setHorizontalAlignment(t.horizontalAlignment.get());
		label.setVerticalAlignment(t.verticalAlignment.get());
		// Label sizes are given in pixels, unlike component properties, which are in inches.
		label.setWidth(Unit.convertUnitToPixel(t.width.getUnit()));
		label.setHeight(Unit.convertUnitToPixel(t.height.getUnit()));
		return label;
	}

	// ////////////// not provided by this service //////////////////////////

	private static Result notProvided(String what) {
		// Each method not provided here logs 534287 with its own name and returns it as an error
		// result.
		WRException e = new WRException(NOT_PROVIDED, what);
		Logger.logE(e);
		return new ResultImpl(e);
	}


	public Result getDocumentTag(ID terminalID, String tagName) {
		return notProvided("getDocumentTag");
	}

	public Result getSecurityPolicies(ID terminalID, ID channelID, String sheet) {
		return notProvided("getSecurityPolicies");
	}


	/**
	 * @param name a special field of the report
	 * @return the system value the field shows: the date, the time, the user or the report name
	 *         (a web page has no page numbers: 327693)
	 */
	public Result getSystemFieldValue(ID terminalID, ID channelID, String name) {
		try {
			ReportChannelImpl channel = getChannel(channelID);
			WebReport wr = getEngine(channel).getWebReport();
			JetObject field = wr.getJetRptSet().nameToObject(name);
			if (!(field instanceof JetRptSpecialField))
				throw new WRException(NO_COMPONENT, name);
			// The kind of the special field picks the value; one clock reading serves both date
			// and time.
			int kind = ((JetRptSpecialField) field).fieldType.get();
			long now = System.currentTimeMillis();
			DbValue value;
			switch (kind) {
			case JetRptSpecialField.DATE:
				value = DbValue.create(Types.DATE, new java.sql.Date(now));
				break;
			case JetRptSpecialField.TIME:
				value = DbValue.create(Types.TIME, new java.sql.Time(now));
				break;
			case JetRptSpecialField.USER_NAME:
				// A channel without user info gives a null user name.
				value = DbValue.create(Types.VARCHAR, channel.getUserInfo() == null ? null : channel.getUserInfo().getUserID());
				break;
			case JetRptSpecialField.REPORT_NAME:
				value = DbValue.create(Types.VARCHAR, wr.getReportInfo().getReportName());
				break;
			// Every other kind, page numbers among them, fails with 327693 naming the field.
			default:
				throw new WRException(327693, name);
			}
			// The SQL type comes from the value just made, so the format matches the case chosen
			// above.
			return new ResultImpl(fieldData(value.getSqlType(), value, null));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @param name a parameter of the report
	 * @return its current value, or its values when it takes several
	 * @throws WRException 524308 when the report has no such parameter
	 */
	public Result getParamFieldValue(ID terminalID, ID channelID, String name) {
		try {
			ParameterEngine pe = getEngine(channelID).getParameterEngine();
			Map descs = pe == null || name == null ? null : pe.getAllParamDescs();
			// The name is upper-cased before the lookup, so "region" and "Region" both look for
			// the key "REGION".
			ParamDesc pd = descs == null ? null : (ParamDesc) descs.get(name.toUpperCase());
			if (pd == null)
				throw new WRException(524308, name);
			// A parameter that takes several values fills only the value list; any other fills
			// only the single value.
			return new ResultImpl(pd.isMultipleValue() ? fieldData(pd.getSqlType(), null, pd.getValueArray())
					: fieldData(pd.getSqlType(), pd.getValue(), null));
		} catch (WRException e) {
			Logger.logE(e);
			return new ResultImpl(e);
		}
	}

	/**
	 * @return the value or the values, shown with the default format of the SQL type
	 */
	private static FieldDataResult fieldData(int sqlType, DbValue value, DbValue[] values) {
		FieldDataResult r = new FieldDataResult();
		r.setSqlType(sqlType);
		// The format is the default one DataTypeUtils gives for the SQL type, not the report's
		// own.
		r.setFormat(DataTypeUtils.getDefaultFormat(sqlType));
		// A null value or null values leave that part of the result unset.
		if (value != null)
			r.setValue(jet.dataservice.impl.adapter.DataKit.createWDbValue(value));
		if (values != null) {
			List list = new ArrayList();
			// Each value is converted on its own, keeping the order of the array.
			for (int i = 0; i < values.length; i++)
				list.add(jet.dataservice.impl.adapter.DataKit.createWDbValue(values[i]));
			r.setValues(list);
		}
		return r;
	}
}
