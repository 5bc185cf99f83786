/*
 * Local service API: extends FileService with login and logout by session ID, path mapping,
 * per-path user preferences and running named actions.
 */
package com.mirevo.web;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.ID;

public interface WebOSService extends FileService
{
	public final static String HELP = "/help/";
	/**
	 * Length of HELP, 6, derived so it tracks HELP if that changes.
	 */
	public final static int HELPL = HELP.length ();
	//////////////////////////////
	////////   Admin API /////////
	//////////////////////////////
	public ID login (UserInfo user);
	public void logout (ID sessionID);
	public String getRealPath (String vpath);
	public KVMapDef getUserPreference (String path, String key);
	public void setUserPreference (String path, String key, KVMapDef pref);
	
	//////////////////////////////
	////////  Action API /////////  
	//////////////////////////////
	public ActionResult doAction (ID sessionID, 
							 String actionName, 
							 ActionParameter actionParams);
}
