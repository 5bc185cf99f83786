/*
 * Creates actions by name: the static block derives this package's prefix, and createAction
 * appends the type, loads that class, instantiates it through its no-argument constructor and
 * calls init with the type as the action name.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.service.Action;
import com.mirevo.webreport.service.ActionEnv;

public final class ActionFactory {
	private static String PACKAGE_PREFIX = null;
	static {
		String clazzName = ActionFactory.class.getName();
		// The prefix keeps the trailing dot, e.g. "com.mirevo.webreport.service.action." plus
		// "ApplyStyleAction".
		PACKAGE_PREFIX = clazzName.substring(0, clazzName.lastIndexOf(".") + 1);
	}

	/**
	 * An unknown type gives code 524289; any failure while instantiating or in init gives code 1.
	 */
	public static Action createAction(String type, ActionEnv env) throws WRException {
		String className = PACKAGE_PREFIX + type;
		
		
		Class<?> clazz = null;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new WRException(524289, e);
		}
		
		try{
			Action action = (Action)clazz.newInstance();
			action.init(type, env);
			return action;
		}catch(Exception e){
			throw new WRException(1, e);
		}
	}
}
