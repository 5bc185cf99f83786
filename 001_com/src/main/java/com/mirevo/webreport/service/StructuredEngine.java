/*
 * Declares what the service asks of an engine: run an action for a channel, hand out the report,
 * its parameter engine, current sheet and memory version, look up components and build the data
 * models of charts, crosstabs, tables, column values and maps. WebReportServiceImpl gets an engine
 * per channel and calls these methods with the client's sheet and component names, and wraps each
 * model in a result.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.util.ID;

import java.util.List;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.TableDataModel;
import jet.dataservice.api.adapter.ValuesDataModel;

/**
 * An engine bound to one open report: it runs the actions sent through its channels and answers
 * the data of the report's components. A null sheet name means the current sheet.
 */
public interface StructuredEngine {

	ID getID();

	/**
	 * Runs the named action with this engine as its environment. The result carries the terminal
	 * and channel of the channel and the memory version of the report.
	 */
	ActionResult doAction(ReportChannelImpl channel, ActionParameter param);

	WebReport getWebReport();

	ParameterEngine getParameterEngine();

	String getCurrentReportSheet();

	int getMemoryVersion();

	/**
	 * The component is found by name in the given sheet; failures come back as WRException, which
	 * the service turns into an error result.
	 */
	WebRptObject getComponent(String sheet, String component) throws WRException;

	/**
	 * In StudioEngine these data methods throw 534287 before the report has run and 524296 when
	 * the report engine rejects the component.
	 */
	ChartDataModel getChartData(String sheet, String component, AdapterInfo info) throws WRException;

	CrosstabDataModel getCrosstabData(String sheet, String component, AdapterInfo info) throws WRException;

	TableDataModel getTableData(String sheet, String component, AdapterInfo info) throws WRException;

	ValuesDataModel getColumnValues(String sheet, String component, AdapterInfo info) throws WRException;

	GMapDataModel getGMapDataModel(String sheet, String component, AdapterInfo info) throws WRException;

	/**
	 * Throws nothing; StudioEngine returns null here until its report has run.
	 */
	List getFilterCtrlValues(String sheet);

	/**
	 * Frees the engine; it answers nothing afterwards.
	 */
	void closeEngine();
}
