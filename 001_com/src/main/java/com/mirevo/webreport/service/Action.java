/*
 * Declares a server action; AbstractEngine.doAction calls beforeAction, doAction and afterAction
 * on it in that order, and afterAction there never gets null.
 */
package com.mirevo.webreport.service;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResult;

/**
 * A server action. It is created by name for one request, gets its environment in init, and is
 * then run as beforeAction, doAction and afterAction.
 */
public interface Action {

	void init(String actionName, ActionEnv env);

	void beforeAction(ActionParameter param);

	ActionResult doAction(ActionParameter param);

	void afterAction(ActionResult result);
}
