package com.mirevo.webreport;

import java.util.Properties;

public final class ActionParameterImpl implements ActionParameter {

	private String actionName;
	private Properties parameters;

	public ActionParameterImpl(String actionName) {
		// Null and whitespace-only names are rejected, so getActionName never returns a blank
		// name.
		if (actionName == null || actionName.trim().length() == 0)
			throw new IllegalArgumentException();
		this.actionName = actionName;
		this.parameters = new Properties();
	}

	public String getActionName() {
		return actionName;
	}
	
	public Properties getAllParameters() {
		return parameters;
	}

	public void setAllParameters(Properties params) {
		if (params == null)
			throw new IllegalArgumentException("params can not be null");
		// The old map is emptied before the swap, unless the same map is passed back, so anyone
		// holding it from getAllParameters sees it cleared.
		if (this.parameters != params)
			this.parameters.clear();
		this.parameters = params;
	}

	public Object getParameter(String key) {
		return parameters.get(key);
	}
	
	public void setParameter(String key, Object value) {
		// Properties is a Hashtable, so a null key or value throws NullPointerException.
		parameters.put(key, value);
	}
	
	private static final long serialVersionUID = 7971808450102804079L;
}
