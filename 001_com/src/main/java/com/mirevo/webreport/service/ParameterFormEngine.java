package com.mirevo.webreport.service;

import com.mirevo.webreport.WRException;

import java.util.Collection;

/**
 * An Interface to the Parameter Form Engine
 * 
 */
public interface ParameterFormEngine {
	/**
	 * @return a Collection of all contained ReportParameter objects, each of which has at least the defaut value.
	 */   
	Collection getReportSetParameters() throws WRException;
	
	/**
	 * define the value(s) of a parameter. 
	 * 
	 * @param name the name of the parameter.
	 * @param values the expected value(s). 
	 * @return a set of changed ReportParameters
	 */   
	Collection setParameterValue(String name, String[] values) throws WRException;

	/**
	 * close the engine, resource will be released.
	 */
	void closeEngine();
}
