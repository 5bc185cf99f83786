/*
 * Names an action and carries its parameters, keyed by string, in a Properties map.
 */
package com.mirevo.webreport;

import java.io.Serializable;
import java.util.Properties;

public interface ActionParameter extends Serializable {

	public String getActionName();
	
	public Properties getAllParameters();
	
	public Object getParameter(String key); 
}
