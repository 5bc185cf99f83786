/*
 * Action contract: init from an ActionEnv, before and after hooks, and an int-returning doAction.
 */
package com.mirevo.web;

public interface Action
{
	public void init(ActionEnv env);
	public void beforeAction();
	public void afterAction(int result);
	public int doAction();
}
