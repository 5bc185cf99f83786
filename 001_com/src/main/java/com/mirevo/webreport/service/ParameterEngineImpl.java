package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ReportParameter;
import com.mirevo.webreport.ReportParameterImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.StringArray;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;

/**
 * The local implementation of the Parameter Engine
 * 
 */
public class ParameterEngineImpl implements ParameterEngine { 
	private ReportSetParameterEnv env;
	private Locale locale;

	static private String allValue = String.valueOf((char) 7);
	
	//constructor
	public ParameterEngineImpl(ReportSetParameterEnv env, Locale locale) { 
		this.env = env;
		this.locale = locale;
	}

	/**
	 * 
	 * @return true if the current report set has any parameter, false otherwise.
	 */ 
	public boolean hasParameters() {
		try {
			return env.haveParameters();
		} catch (JRScheduleException e) {
		}
		return false;
	}
	
	/**
	 * 
	 * @return return a Collection of all ReportParameters for the current report set.
	 */   
	public Collection getReportSetParameters() throws WRException { 
		Locale locale = this.locale;
		List<ReportParameter> rpList = new ArrayList<ReportParameter>();
		Map paramDescs = getAllParamDescsEx(); 
		Collection list = flatten(paramDescs);
		for (Iterator it = list.iterator(); it.hasNext(); ) { 
			ParamDesc pd = (ParamDesc)it.next(); 
			boolean loadValues = pd.needLoadValueList();
			pd.getValues();
			if (loadValues && !pd.needLoadValueList()) // values are loaded, quering and load default
				pd.setDefaultIndex(0);
			ReportParameter rp = TemplateKit.makeReportParameter(pd, locale); 
			rpList.add(rp);
		}	
		return rpList;
	}
	
	private Collection flatten(Map paramDescs) throws WRException {
		List<ParamDesc> list = new ArrayList<ParamDesc>();
		if (paramDescs != null) {
			for (Iterator it = paramDescs.keySet().iterator(); it.hasNext(); )  {
				for (ParamDesc pd : (Collection<ParamDesc>)paramDescs.get(it.next())) {
					list.add(pd);
				}
			}
		}
		return list;
	}

	/**
	 * get a Collection of ReportParameters by name
	 * 
	 * @param name the name of a datacube
	 * @return a Collection of ReportParameters if more that one have the same name, or an empty Collection if no
	 * parameter matches the input name.
	 */   
	public Collection getReportParameters(String name) throws WRException { 
		Locale locale = this.locale;
		List<ReportParameter> rpList = new ArrayList<ReportParameter>();
		Map paramDescs = getAllParamDescsEx(); 
		for (ParamDesc pd : (Collection<ParamDesc>)getDescsByName(paramDescs, name)) {
			boolean loadValues = pd.needLoadValueList();
			pd.getValues();
			if (loadValues && !pd.needLoadValueList()) // values are loaded, quering and load default
				pd.setDefaultIndex(0);
			ReportParameter rp = TemplateKit.makeReportParameter(pd, locale); 
			rpList.add(rp);
		}
		return rpList;
	}
	
	private Collection getDescsByName(Map paramDescs, String name) {
		if (paramDescs == null || !paramDescs.containsKey(name))
			return new ArrayList();
		return (Collection)paramDescs.get(name);
	}
	
	public Map getAllParamDescs() throws WRException { 		
		Map paramDescs = getAllParamDescsEx();
		if (paramDescs == null)
			return null; 
		Map copy = new Hashtable();  //key is the name, value is the paramDesc - Map<String, ParamDesc>
		for (Iterator it = paramDescs.keySet().iterator(); it.hasNext(); ) {
			Collection list = (Collection)paramDescs.get(it.next()); //Collection<ParamDesc>
			for (Iterator it2 = list.iterator(); it2.hasNext(); ) {
				ParamDesc pd = (ParamDesc)it2.next();
				copy.put(pd.getName().toUpperCase(), pd);				
			}		
		}
		return copy; 		
	}	
	
	public Map getAllParamDescsEx() throws WRException { 		
		Map paramDescs = null;
		try { 
			paramDescs = env.getReportParameters(); //Map<String, Collection<ParamDesc>>
		} catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
		return paramDescs; 		
	}	

	/**
	 * define the value(s) of a parameter. 
	 * 
	 * @param name the name of the parameter.
	 * @param values the expected value(s). 
	 * @return a set of changed ReportParameters
	 */   
	public Collection setParameterValue(String name, String[] values) throws WRException {
		Locale locale = this.locale;
		Map map = getAllParamDescs();
		ParamDesc param = (ParamDesc)map.get(name.toUpperCase()); //the ParamDesc being changed
		ParamDesc[] paramDescs = null;
		if(param != null) {
			paramDescs = applyValue(param, values, this.locale); 
			//paramDescs//The defaultIndex and default value(if multiple is false) changed
		}
		List<ReportParameter> list = new ArrayList<ReportParameter>();
		if(paramDescs != null) {
			for(int i=0; i<paramDescs.length; i++) {
				paramDescs[i].getValues();
				paramDescs[i].setDefaultIndex(0);
				ReportParameter rp = TemplateKit.makeReportParameter(paramDescs[i], locale); 
				if (rp.allowAll())
					((ReportParameterImpl)rp).setIsAllSelected(true);
				list.add(rp);
				
			}
		}
		return list;
	}

	private ParamDesc[] applyValue(ParamDesc param, String[] values, Locale locale) throws WRException { 
		ParamDesc[] paramDescs = null;
		String name = param.getName();
		try {
			boolean isFiltered=false;
			
			Vector v = TemplateKit.getReferedBy(param); 
			
			// other parameters refer to this one, so changes go through the environment
			if( v !=null && v.size()>0 ){
				isFiltered=true;
			}

			if(param.isMultipleValue()) {
				if(param.isAllowAll() && isAllValue(values[0])) {
					if (isFiltered) {
						String[] values2 = {"\u0007"};
						paramDescs = env.paramValueChanged(name, values2);//the all-values marker
					} else
						param.setAllSelected(true);						
				} else {
					if (isFiltered)
						paramDescs = env.paramValueChanged(name, values);
					else
						param.setValue(values, locale);
				}
			} else {
				if (isFiltered)
					paramDescs = env.paramValueChanged(name, values[0]);
				else
					param.setValue(values[0], locale);
			}
		} catch(InvalidParameterException e) {
			throw new WRException(393219, e);
		}
		return paramDescs;
	}

	/**
	 * get a copy of ReportParameter objects affected by the name.
	 * @param name the name of the parameter you want to process. 
	 */   
	public ReportParameter getParameter(String name) throws WRException { 
		ParamDesc param = (ParamDesc)getAllParamDescs().get(name.toUpperCase()); 
		return TemplateKit.makeReportParameter(param, locale);		
	}

	/**
	 * 
	 * @param params the cached report parameter values.
	 */
	public void initParameters(KVMapDef params) throws WRException { 
		Map paramDescs = getAllParamDescsEx();
		if (paramDescs == null) return; 
		Locale locale = this.locale;
		for (Iterator it = paramDescs.keySet().iterator(); it.hasNext(); ) {
			Collection dupList = (Collection)paramDescs.get(it.next());
			Collection<ParamDesc> list = clear(dupList); 
			if (list == null) return;
			for (ParamDesc p : list) {
				Object value = params.get(p.getName());
				if (value instanceof JSONArray) {
					value = StringArray.parse((JSONArray)value).getStringArray();
				}

				if (value == null) {
					boolean loadValues = p.needLoadValueList();
					Vector vals = p.getValues(); //force load values
					if (loadValues && !p.needLoadValueList()) { // values are loaded, quering and load default
						p.setDefaultIndex(0);
						//If no values were loaded but the parameter still shows a value,
						//reset the parameter value to empty
						if(vals.isEmpty()) {
							String dispValue = p.getDisplayValue(p.getValue(), Locale.getDefault());
							if(dispValue != null && dispValue.length() > 0) {
								try {
									if(p.isMultipleValue()) {
										p.setValue(new String[]{""}, locale); 
									} else {
										p.setValue("", locale);
									}
								} catch(InvalidParameterException e) {
									Logger.logE(new WRException(393219, e));
								} 
							}
						}
					}
                       
					DbValue value2 = p.getValue(); //current value 
					if (value2 != null && !value2.isNull())
						continue;
					value = p.getDefaultValue(); //default value	
					
					applyValue(p, new String[] {(String)value}, locale);
				} else if (value instanceof String)
					applyValue(p, new String[] {(String)value}, locale);
				else
					applyValue(p, (String[])value, locale);
			}
		}
	}	

	/**
	 * Initialize the report parameters from the given report parameter array.
	 * @param params the report parameters with values to initialize the 
	 * 		parameters for interactivity.
	 * @return the list of additional report parameters which have changed values 
	 * during the current initialization.
	 */
	public String[] interactive(KVMapDef params) throws WRException {
		initParameters(new KVMapDef());
		Locale locale = this.locale;
		List<ParamDesc> list = new ArrayList<ParamDesc>();
		Map paramDescs = getAllParamDescsEx();
		for (Iterator it = paramDescs.keySet().iterator(); it.hasNext(); ) {
			Collection list2 = (Collection)paramDescs.get(it.next());
			for (Iterator it2 = list2.iterator(); it2.hasNext(); ) {
				ParamDesc p = (ParamDesc)it2.next();
				list.add(p);
			}
		}
		List<String> changed = new ArrayList<String>();

		int count = list.size();
		for (int i = 0; i < count; i++) {
			ParamDesc p = list.get(i);
			String name = p.getName();
			Object value = params.get(name);
			
			if(value == null) {
				value = params.get(name.toUpperCase());
			}
			
			if (value != null) {
				changed.add(name);
				if (value instanceof JSONArray) {
					value = StringArray.parse((JSONArray)value).getStringArray();
				}
				ParamDesc[] cascadeParams = null;
				if (value instanceof String)
					cascadeParams = applyValue(p, new String[] {(String)value}, locale);
				else
					cascadeParams = applyValue(p, (String[])value, locale);

				if (cascadeParams != null) { 
					for (int j = 0, len = cascadeParams.length; j < len; j++) {
						ParamDesc pcs = cascadeParams[j];
						String name2 = pcs.getName();
						if (params.get(name2) == null) {
							pcs.getValues();
							pcs.setDefaultIndex(0); 
							changed.add(name2);
						}
					}
				}
			}
		}
		return (String[])changed.toArray(new String[changed.size()]);
	}

	/**
	 * close the engine, resource will be released.
	 */
	public void closeEngine() {

		if (env!=null) {
			try { 
				env.clear();
			} catch (Exception e) {
			}
		}		
		env = null;
	}
	
	/**
	 * extract paramaters from the given ActionParameter. 
	 */
	public static KVMapDef extractParams(ActionParameter actionParameters) throws WRException {
		Object params = actionParameters.getParameter("jrd_param$"); 
		KVMapDef kvMap = null;
		if (params instanceof String) {
			try {
				kvMap = KVMapDef.parse((String)params); 
			} catch (JSONException e) {
				throw new WRException(196610, e);
			} 
		} else if (params instanceof KVMapDef) {
			kvMap = (KVMapDef)params;
		} else {
			kvMap = new KVMapDef();
		}
		return kvMap;
	}
	
	public static boolean isAllValue(String s) {
		return allValue.equals(s);
	}
	
	public void updateEngine() {	 
		try {
			env.update();
		} catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
	}

	public Collection getReportParamInfos(String name) throws WRException {
		List result = new ArrayList();
		Map paramDescs = getAllParamDescsEx(); 
		for (ParamDesc pd : (Collection<ParamDesc>)getDescsByName(paramDescs, name)) {
			result.add(TemplateKit.extractParameterInfo(pd));
		}
		return result;
	}
	
	private Collection clear(Collection paramDescs) {
		Collection retList = new ArrayList();
		int count = paramDescs.size();
		String[] names = new String[count];
		Map map = new HashMap();
		int i = 0;
		for (Iterator it = paramDescs.iterator(); it.hasNext(); i++) {
			ParamDesc pd = (ParamDesc)it.next();
			String key = pd.getName().toUpperCase();
			names[i] = key;
			map.put(key, pd);
		}
		String[] sortedNames = new ParameterSortor(names, map).sort();
		for (int l=0; l<count; l++) {
			retList.add(map.get(sortedNames[l]));
		}
		return retList;
	}

	public Map getAllParamDescsNoFilter() throws WRException {
		try {
			return env.getAllParameters();
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		}
	}
}
