/*
 * Base of the report engines: it ties one WebReport to its coordinator, records the service
 * context, owner and data source rows of the opening request, and runs actions by name. doAction
 * holds the engine's lock for the whole action and sets the current channel, so the action reads
 * its own request's channel through the ActionEnv methods. It turns any WRException or runtime
 * failure into an error result and stamps the result with the channel, the terminal and the
 * report's memory version. The reference taken on the report at construction is given back in
 * closeEngine.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.service.action.ActionFactory;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.rptservice.api.ResultSetProvidor;

/**
 * Common part of the engines. An engine is the environment of the actions it runs: while an
 * action runs, the channel it came through is the engine's current channel.
 */
public abstract class AbstractEngine implements StructuredEngine, ActionEnv {

	protected WebReport wrpt;
	protected Coordinator coordinator;
	protected ParameterEngine parameterEngine;

	private final ID id;
	private ServiceContext serviceContext;
	private ReportChannelImpl channel;
	private UserInfo owner;
	private Map linkExp;
	/**
	 * Current parameter values by name, handed out live by getParamBuf, so callers change this
	 * very map.
	 */
	private Map paramBuf = new HashMap();
	private final Map objects = new HashMap();
	private final Map paramFormEnvs = new HashMap();
	private final Map rowProvidors = new HashMap();

	public AbstractEngine(Coordinator coordinator, WebReport wrpt) {
		this.coordinator = coordinator;
		this.wrpt = wrpt;
		this.id = Tools.getUniqueID();
		// Paired with release in closeEngine, which destroys the report only when count() is then
		// zero or below.
		wrpt.addRef();
	}

	/**
	 * @param initInfo engine specific settings
	 */
	public abstract void init(Map initInfo) throws WRException;

	/**
	 * Takes what the engine needs of the request that opened the report: the service context,
	 * the owner of the report and the rows handed to it as data sources (jrd_datasources: a JSON
	 * list of data source definitions; the rows of each, a ResultSetProvidor, under its name).
	 */
	public void buildEngineEnv(ServiceContext sc, ReportInfoImpl info, Properties params) {
		this.serviceContext = sc;
		this.owner = info.getOwner();
		// getProperty reads the JSON list text; the rows under each name are read with get below,
		// because getProperty returns only String values and a ResultSetProvidor is not one.
		String sources = params == null ? null : params.getProperty("jrd_datasources");
		if (sources == null)
			return;
		try {
			JSONArray list = new JSONArray(sources);
			// Entries that are not objects, have no name, or whose name maps to something other
			// than a ResultSetProvidor are skipped. Example: [{"name":"ds1"},{"id":2}] with ds1
			// bound to a provider keeps only ds1.
			for (int i = 0; i < list.length(); i++) {
				JSONObject def = list.optJSONObject(i);
				String name = def == null ? null : def.optString("name", null);
				Object rows = name == null ? null : params.get(name);
				if (rows instanceof ResultSetProvidor)
					rowProvidors.put(name, rows);
			}
		} catch (JSONException e) {
			// Malformed list text is only logged, together with the text, and the engine goes on
			// without these rows.
			Logger.logE(new WRException(196610, e, sources));
		}
	}

	/**
	 * @return data source name to the rows (ResultSetProvidor) the report was handed
	 */
	protected Map getRowProvidors() {
		return rowProvidors;
	}

	/**
	 * Hands this engine's service context and parameter values to a child engine (link or
	 * detail report).
	 */
	public void copyEngineEnv(StudioEngine child) {
		AbstractEngine target = child;
		target.serviceContext = this.serviceContext;
		// A new map with the parent's entries: the child starts from the parent's values, but
		// later puts or removes on either map do not reach the other.
		target.paramBuf = new HashMap(this.paramBuf);
	}

	public ID getID() {
		return id;
	}

	public ActionResult doAction(ReportChannelImpl channel, ActionParameter param) {
		ActionResult result;
		// Only one action runs per engine at a time; because the lock also covers setting channel,
		// getReportChannel gives the running action its own request's channel.
		synchronized (this) {
			this.channel = channel;
			try {
				Action action = ActionFactory.createAction(param.getActionName(), this);
				action.beforeAction(param);
				result = action.doAction(param);
				// A null result becomes an empty one, so afterAction and the stamping below always
				// get an object.
				if (result == null) {
					result = new ActionResultImpl();
				}
				action.afterAction(result);
			} catch (WRException e) {
				Logger.logE(e);
				result = new ActionResultImpl(e);
			} catch (RuntimeException e) {
				WRException wre = new WRException(16711681, e);
				Logger.logE(wre);
				result = new ActionResultImpl(wre);
			}
			// Only an ActionResultImpl carries the routing fields; other ActionResult types are
			// returned unstamped.
			if (result instanceof ActionResultImpl) {
				ActionResultImpl r = (ActionResultImpl) result;
				r.setTerminalID(channel.getTerminalID());
				r.setChannelID(channel.getID());
				if (wrpt != null) {
					r.setMemoryVersion(wrpt.getMemoryVersion());
				}
			}
		}
		return result;
	}

	/**
	 * A null component gives the root of the report's web object tree; an unknown name gives
	 * error 524296.
	 */
	public WebRptObject getComponent(String sheet, String component) throws WRException {
		WebRptObject componentObj;
		if (component == null)
			componentObj = wrpt.getWebRptSet();
		else
			componentObj = (WebRptObject) wrpt.getInstanceMap().get(component);
		if (componentObj == null)
			throw new WRException(524296, "Can not found component: " + component);
		return componentObj;
	}

	public Coordinator getCoordinator() {
		return coordinator;
	}

	public StructuredEngine getStructuredEngine() {
		return this;
	}

	public ReportChannelImpl getReportChannel() {
		return channel;
	}

	public ServiceContext getServiceContext() {
		return serviceContext;
	}

	public WebReport getWebReport() {
		return wrpt;
	}

	public ParameterEngine getParameterEngine() {
		return parameterEngine;
	}

	public String getCurrentReportSheet() {
		return wrpt.getCurrentReportSheet();
	}

	public int getMemoryVersion() {
		return wrpt.getMemoryVersion();
	}

	/**
	 * @return the owner of the report, or the coordinator's owner when none was given
	 */
	public UserInfo getOwner() {
		return owner != null ? owner : coordinator.getOwner();
	}

	/**
	 * @return the locale of the owner, or the default locale
	 */
	protected Locale getLocale() {
		UserInfo user = getOwner();
		return user != null && user.getLocale() != null ? user.getLocale() : Locale.getDefault();
	}

	/**
	 * @param linkExp the link condition expressions by component name, or null
	 */
	public void setLinkExp(Map linkExp) {
		this.linkExp = linkExp;
	}

	/**
	 * @return the current parameter values by parameter name
	 */
	public Map getParamBuf() {
		return paramBuf;
	}

	public void putObject(String key, Object value) {
		synchronized (objects) {
			objects.put(key, value);
		}
	}

	/**
	 * Keeps the parameter engine of a parameter form that targets other reports.
	 */
	public void putParamFormENV(String formName, ParameterFormEngineImpl engine) {
		synchronized (paramFormEnvs) {
			// Putting a different engine under the same form name closes the one it replaces;
			// putting the same engine again leaves it open.
			ParameterFormEngineImpl old = (ParameterFormEngineImpl) paramFormEnvs.put(formName, engine);
			if (old != null && old != engine)
				old.closeEngine();
		}
	}

	/**
	 * @return the parameter engine of the form, or null
	 */
	public ParameterFormEngineImpl getParamFormENV(String formName) {
		synchronized (paramFormEnvs) {
			return (ParameterFormEngineImpl) paramFormEnvs.get(formName);
		}
	}

	/**
	 * Closes the parameter engines and releases the report, which is freed when no other engine
	 * holds it.
	 */
	public void closeEngine() {
		// The parameter engines, form engines and stored objects go first and the report last, so
		// they are closed while the report still exists.
		synchronized (this) {
			if (parameterEngine != null) {
				parameterEngine.closeEngine();
				parameterEngine = null;
			}
			synchronized (paramFormEnvs) {
				for (Iterator it = paramFormEnvs.values().iterator(); it.hasNext();)
					((ParameterFormEngineImpl) it.next()).closeEngine();
				paramFormEnvs.clear();
			}
			objects.clear();
			if (wrpt != null) {
				wrpt.release();
				// getOpenSheets is read before destroy, and its count is given back to the service
				// context only when count() is zero or less after release.
				if (wrpt.count() <= 0) {
					String[] sheets = wrpt.getOpenSheets();
					if (serviceContext != null && sheets != null)
						serviceContext.decreaseNumber(sheets.length);
					wrpt.destroy();
				}
			}
		}
	}
}
