/*
 * Wraps a ParameterFormEnv so a parameter form can list its parameters as ReportParameter objects
 * and send a user's choice back. getReportSetParameters reads every ParamDesc from the environment
 * and forces its value list to load. When that load happened during the call, it selects the first
 * entry as the default before converting. setParameterValue finds the parameter by name, ignoring
 * case, then either flags it as all-selected or hands the values to the environment, and converts
 * the descriptors the environment returns. Every method uses the shared env field, so closeEngine,
 * which clears and drops it, belongs after all other calls.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ReportParameter;
import com.mirevo.webreport.ReportParameterImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.util.TemplateKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The implementation of the Parameter-Form Engine
 * 
 */
public class ParameterFormEngineImpl implements ParameterFormEngine { 
	private ParameterFormEnv env;
	private Locale locale;
	
	/**
	 * One-character marker that stands for "all values"; isAllValue compares a submitted value
	 * against it.
	 */
	static private String allValue = String.valueOf((char) 7);


	public ParameterFormEngineImpl(ParameterFormEnv env, Locale locale) { 
		this.env = env;
		this.locale = locale;
	}

	/**
	 * @return a collection of ReportParameter
	 */   
	public Collection getReportSetParameters() throws WRException { 
		List<ReportParameter> rpList = new ArrayList<ReportParameter>();
		ParamDesc[] paramDescs; 
		try {
			paramDescs = env.getAllParameters();
		} catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
		// A null array from the environment counts as no parameters and gives an empty list.
		int count = (paramDescs == null) ? 0 : paramDescs.length;
		for (int i = 0; i < count; i++) { 
			// needLoadValueList is read before getValues so that only a parameter whose list was
			// loaded by this very call gets default index 0; a list loaded earlier keeps its
			// current default.
			boolean loadValues = paramDescs[i].needLoadValueList();
			paramDescs[i].getValues();
			if (loadValues && !paramDescs[i].needLoadValueList()) // values are loaded, quering and load default
				paramDescs[i].setDefaultIndex(0);
			ReportParameter rp = TemplateKit.makeReportParameter(paramDescs[i], this.locale); 
			rpList.add(rp);
		}
		return rpList;
	}

	/**
	 * define the value(s) of a parameter. 
	 * 
	 * @param name the name of the parameter.
	 * @param values the expected value(s). 
	 * @return a set of changed ReportParameters
	 */   
	public Collection setParameterValue(String name, String[] values) throws WRException {
		ParamDesc param = null;
		ParamDesc[] paramDescs = null;
		
		try {
			paramDescs = env.getAllParameters();
		} catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
		// The first case-insensitive name match wins; an unknown name raises an error instead of
		// returning an empty list.
		int count = (paramDescs == null) ? 0 : paramDescs.length;
		for (int i = 0; i < count; i++) { 
			if(paramDescs[i].getName().equalsIgnoreCase(name)) {
				param = paramDescs[i];
				break;
			}
		}
		if(param == null)
			throw new WRException(524293, name);
		
		List<ReportParameter> list = new ArrayList<ReportParameter>(); 

		if (param.isMultipleValue()) {
			// Only values[0] is checked against the marker, so values must hold at least one
			// entry; in this case the descriptor is just flagged and the returned list stays
			// empty, without asking the environment.
			if(param.isAllowAll() && isAllValue(values[0])) {
				param.setAllSelected(true);
			} else {
				try {
					// Each descriptor the environment returns reloads its value list and is reset
					// to its first entry before conversion.
					ParamDesc[] descs = env.paramValueChanged(name, values);
					count = (descs == null) ? 0 : descs.length;
					for (int i = 0; i < count; i++) { 
						descs[i].getValues();
						descs[i].setDefaultIndex(0);
						ReportParameter rp = TemplateKit.makeReportParameter(descs[i], this.locale); 
						list.add(rp);
					}
				} catch(InvalidParameterException e) {
					throw new WRException(393219, e);
				}
			}
		} else {
			try {
				// A single-value parameter passes only values[0] to the environment; any further
				// entries are ignored.
				ParamDesc[] descs = env.paramValueChanged(name, values[0]);//the same method as above
				
				count = (descs == null) ? 0 : descs.length;
				for (int i = 0; i < count; i++) { 
					descs[i].getValues();
					descs[i].setDefaultIndex(0);
					ReportParameter rp = TemplateKit.makeReportParameter(descs[i], this.locale); 
					// Unlike the multi-value branch, this branch marks returned parameters that
					// allow "all" as all-selected.
					if (rp.allowAll()) 
						((ReportParameterImpl)rp).setIsAllSelected(true);
					list.add(rp);
				}
			} catch(InvalidParameterException e) {
				throw new WRException(393219, e);
			}
		}
		return list;
	}
	
	public static boolean isAllValue(String s) {
		return allValue.equals(s);
	}
	
	public void closeEngine() {
		if (env!=null) { 
			try {
				env.clear();
			} catch (Exception e) {
			}
			// env is nulled inside the check, so a second call does nothing; exceptions from clear
			// are swallowed.
			env = null;
		}
	}
}
