package com.mirevo.web;

import java.util.Properties;

public final class ActionParameterImpl implements ActionParameter
{
	private String actionName;
	private Properties parameters;

	private static final long serialVersionUID = 7971808450102804079L;

	/**
	 * A null, empty or whitespace-only name is rejected; an accepted name is stored untrimmed.
	 */
	public ActionParameterImpl (String actionName)
	{
		if (actionName == null || actionName.trim().length() == 0)
			throw new IllegalArgumentException ();
		this.actionName = actionName;
		this.parameters = new Properties ();
	}
	
	public String getActionName ()
	{
		return actionName;
	}

	/**
	 * Returns the live map, so changes made through it show in getParameter.
	 */
	public Properties getAllParameters ()
	{
		return parameters;
	}

	public void setAllParameters (Properties params)
	{
		if (params == null)
			throw new IllegalArgumentException ("params can not be null");
		// The old map is emptied before the swap, unless the same map is passed back, so anyone
		// still holding it sees it cleared.
		if (parameters != params)
			parameters.clear ();
		parameters = params;
	}
	
	public Object getParameter (String key)
	{
		return parameters.get (key);
	}
	
	public void setParameter (String key, Object value)
	{
		parameters.put (key, value);
	}
}
