/*
 * Parameter handling of one report set, as the engines use it. AbstractEngine keeps one as its
 * parameterEngine and hands it to actions through getParameterEngine. When the engine closes, it
 * calls closeEngine on it and drops the reference.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ReportParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;

import java.util.Collection;
import java.util.Map;

/**
 * An Interface to the Parameter Engine of a report set.
 */
public interface ParameterEngine {
	/**
	 * @return true if the current report set has any parameter, false otherwise.
	 */
	boolean hasParameters();

	/**
	 * @return a Collection of all ReportParameters of the report set.
	 */
	Collection getReportSetParameters() throws WRException;

	/**
	 * @param name the name of a sheet
	 * @return the ReportParameters the sheet uses
	 */
	Collection getReportParameters(String name) throws WRException;

	/**
	 * define the value(s) of a parameter.
	 * 
	 * @return a set of changed ReportParameters
	 */
	Collection setParameterValue(String name, String[] values) throws WRException;

	Map getAllParamDescs() throws WRException;

	Map getAllParamDescsEx() throws WRException;

	Map getAllParamDescsNoFilter() throws WRException;

	ReportParameter getParameter(String name) throws WRException;

	/**
	 * @param params the cached report parameter values.
	 */
	void initParameters(KVMapDef params) throws WRException;

	/**
	 * @return the names of the parameters whose values changed.
	 */
	String[] interactive(KVMapDef params) throws WRException;

	void updateEngine();

	/**
	 * @param name the name of a sheet
	 * @return the ParameterInfos of the parameters the sheet uses
	 */
	Collection getReportParamInfos(String name) throws WRException;

	/**
	 * close the engine, resource will be released.
	 */
	void closeEngine();
}
