/*
 * Passed by ActionFactory.createAction to the new action's init, which keeps it for the run; the
 * dashboard actions read their parameters and process through it.
 */
package com.mirevo.web;

import com.mirevo.web.util.ID;

import java.io.File;

/**
 * What an action runs in: the module and action named by the request, their parameters, the user,
 * the process and its temporary folder, attributes of the side the action runs on, and the result
 * an action leaves for the one that called it.
 */
public interface ActionEnv
{
	/**
	 * The dashboard service actions read the key "Process" here and cast the value to the vfs
	 * Process they work on.
	 */
	public Object getAttribute (String key);
	public String getModuleName ();
	public String getActionName ();
	public ActionParameter getActionParameter ();
	public Result getResult ();
	public UserInfo getUserInfo ();
	public ID getPID ();
	public File getTempDir ();
	/**
	 * Releases what the environment holds; it must not be used afterwards.
	 */
	public void destroy ();
}
