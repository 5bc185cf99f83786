/*
 * Runs a report set for viewing and editing in two stages: initParameterEngine builds the
 * parameter environment and engine, then initJetEngine builds the report engine over that
 * environment once and runs it on every call. After each successful run the current parameter
 * values are copied into the parameter buffer. Data requests go to the report engine and fail with
 * 534287 until it exists; undo, redo, history and filter queries answer false or null instead.
 * closeEngine drops the report engine before the shared release of AbstractEngine.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;
import jet.dataservice.impl.adapter.DataKit;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * The engine of a report that is viewed and edited: it runs the report set in the report
 * engine, with the parameters of its parameter engine, and answers the data of its components.
 */
public class StudioEngine extends AbstractEngine {

	/**
	 * Shared by the parameter engine and the report engine; both are built on the same environment
	 * object.
	 */
	private ReportSetParameterEnv parameterEnv;
	/**
	 * Null until initJetEngine runs and again after closeEngine.
	 */
	private StructureJetEngine jetEngine;

	public StudioEngine(Coordinator coordinator, WebReport wrpt) {
		super(coordinator, wrpt);
	}

	/**
	 * Needs no setup; initInfo is ignored.
	 */
	public void init(Map initInfo) throws WRException {
	}

	/**
	 * Makes the parameter engine of the report set. The report engine is made later, by
	 * initJetEngine, with the values the parameter engine then holds.
	 */
	public void initParameterEngine() {
		// The old parameter engine is closed before it is replaced, so a second call does not
		// leave it open.
		if (parameterEngine != null)
			parameterEngine.closeEngine();
		// A fresh environment is built from the catalog and report set each time, so values set on
		// the previous one are not carried into it.
		parameterEnv = new ReportSetParameterEnv(wrpt.getCatalog(), wrpt.getJetRptSet());
		parameterEngine = new ParameterEngineImpl(parameterEnv, getLocale());
	}

	/**
	 * Runs the report set with the current parameter values; the first call makes the report
	 * engine, which takes the rows the report was handed (a detail report's).
	 */
	public void initJetEngine() throws WRException {
		// Lets initJetEngine be called first: the parameter engine is made on demand.
		if (parameterEnv == null)
			initParameterEngine();
		try {
			// The report engine and its row providors are set up only on the first call; later
			// calls rerun the same engine with whatever parameter values the environment holds by
			// then.
			if (jetEngine == null) {
				jetEngine = new StructureJetEngine(wrpt.getCatalog(), wrpt.getJetRptSet(), parameterEnv);
				// Each entry maps a name to a ResultSetProvidor, handed to the report engine
				// before its first run.
				for (Iterator it = getRowProvidors().entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					jetEngine.setResultSetProvidor((String) e.getKey(), (ResultSetProvidor) e.getValue());
				}
			}
			jetEngine.runReport();
		} catch (JRScheduleException e) {
			// Report engine failures reach the caller as WRException 327682 wrapping the cause.
			throw new WRException(327682, e);
		}
		// Reached only after a successful run, so the buffer always matches the values of the last
		// run that worked.
		keepParamValues();
	}

	/**
	 * Runs a linked report. The values of the link are applied afterwards by the action, through
	 * the report engine.
	 * 
	 * @param parentComp the component of the parent report the link starts from
	 */
	public void initLinkedJetEngine(JetRptObject parentComp) throws WRException {
		initJetEngine();
	}

	/**
	 * Clears the buffer, then puts each parameter's name with its current value; with no
	 * descriptions the buffer stays empty.
	 */
	private void keepParamValues() {
		Map buf = getParamBuf();
		buf.clear();
		Map descs = parameterEngine.getAllParamDescs();
		if (descs == null)
			return;
		for (Iterator it = descs.values().iterator(); it.hasNext();) {
			ParamDesc pd = (ParamDesc) it.next();
			buf.put(pd.getName(), pd.getValue());
		}
	}

	/**
	 * @return the parameters of the report set, null until initParameterEngine ran
	 */
	public ReportSetParameterEnv getParameterEnv() {
		return parameterEnv;
	}

	/**
	 * @return the report engine, null until initJetEngine ran
	 */
	public StructureJetEngine getJetEngine() {
		return jetEngine;
	}

	public boolean canUndo() {
		// False while there is no report engine, without asking it; canRedo, canForward and
		// canBckward work the same way.
		return jetEngine != null && jetEngine.canUndo();
	}

	public boolean canRedo() {
		return jetEngine != null && jetEngine.canRedo();
	}

	/**
	 * @param type 1 for a step of the browse history, 2 for a built-in one
	 */
	public boolean canForward(int type) {
		return jetEngine != null && jetEngine.canForward(type);
	}

	/**
	 * @param type 1 for a step of the browse history, 2 for a built-in one
	 */
	public boolean canBckward(int type) {
		return jetEngine != null && jetEngine.canBackward(type);
	}

	/**
	 * @return the filter, sort and drill expressions of the sheet's components
	 */
	public Map getComponentExpressions(String sheet) {
		return jetEngine == null ? null : jetEngine.getComponentExpressions(sheet);
	}

	/**
	 * @return the report engine; until initJetEngine ran (a report with parameters runs once they
	 *         are given) there is no data, and the answer is 534287 as the wizard engine's
	 */
	private StructureJetEngine jetEngine() throws WRException {
		// Every data method goes through here, so before the first run they all fail alike.
		if (jetEngine == null)
			throw new WRException(534287);
		return jetEngine;
	}

	/**
	 * The report engine rejects unknown sheets or components with IllegalArgumentException, which
	 * becomes 524296 naming the component.
	 */
	private WRException noComponent(String component, RuntimeException e) {
		return new WRException(524296, e, component);
	}

	public ChartDataModel getChartData(String sheet, String component, AdapterInfo info) throws WRException {
		try {
			// Chart data is built from the report engine by DataKit; the other models are asked of
			// the report engine itself.
			return DataKit.createChartData(jetEngine(), sheet, component, info);
		} catch (IllegalArgumentException e) {
			throw noComponent(component, e);
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		}
	}

	public CrosstabDataModel getCrosstabData(String sheet, String component, AdapterInfo info) throws WRException {
		try {
			return jetEngine().getCrosstabData(sheet, component, info);
		} catch (IllegalArgumentException e) {
			throw noComponent(component, e);
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		}
	}

	public TableDataModel getTableData(String sheet, String component, AdapterInfo info) throws WRException {
		try {
			return jetEngine().getTableData(sheet, component, info);
		} catch (IllegalArgumentException e) {
			throw noComponent(component, e);
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		}
	}

	public ValuesDataModel getColumnValues(String sheet, String component, AdapterInfo info) throws WRException {
		try {
			return jetEngine().getColumnValues(sheet, component, info);
		} catch (IllegalArgumentException e) {
			throw noComponent(component, e);
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		}
	}

	public GMapDataModel getGMapDataModel(String sheet, String component, AdapterInfo info) throws WRException {
		try {
			return jetEngine().getGMapDataModel(sheet, component, info);
		} catch (IllegalArgumentException e) {
			throw noComponent(component, e);
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		}
	}

	public List getFilterCtrlValues(String sheet) {
		return jetEngine == null ? null : jetEngine.getFilterCtrlValues(sheet);
	}

	/**
	 * Drops the rows of the report engine, then releases what every engine holds.
	 */
	public void closeEngine() {
		// The report engine is closed and cleared under the lock, so a repeated call finds it null
		// and does not close it twice.
		synchronized (this) {
			if (jetEngine != null) {
				jetEngine.close();
				jetEngine = null;
			}
			// Logged only when trace logging is on.
			if (Logger.T)
				Logger.logT("A-0-StudioEngine.closeEngine engine=" + getID());
			super.closeEngine();
		}
	}
}
