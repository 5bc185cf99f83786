/*
 * Builds the per-call environment handed to an action. It ties a process ID to a module name and
 * request parameters, and prepares a temp directory named after that ID. It exposes the VFS, the
 * process entry and the service context through named attributes. Actions store their outcome with
 * setResult, and the caller reads it back afterward.
 */
package com.mirevo.web.service;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.util.HashMap;

public class ActionEnvImpl implements ActionEnv {
	
	private ServiceContext serviceContext;
	private String moduleName;
	private ID pid;
	private File tempDir;
	private Result result;
	private UserInfo userInfo;
	private ActionParameter actionParameter;
	private HashMap attributes = new HashMap();
	
	public ActionEnvImpl(ServiceContext serviceContext, ID pid, String moduleName, ActionParameter actionParameter) {
		super();
		this.serviceContext = serviceContext;
		this.pid = pid;
		
		// Each process gets its own subdirectory under the service temp dir, such as
		// "<temp>/webos/<pid>". It is created once and reused by later calls for the same pid.
		File path = new File(serviceContext.getTempDir(), pid.toString());
		if (!path.exists())
			path.mkdirs();
		this.tempDir = path;
		
		this.moduleName = moduleName;
		this.actionParameter = actionParameter;
		// The user comes from the "user" attribute of the process entry found by pid under the VFS
		// proc directory, so that entry must exist before construction.
		userInfo = (UserInfo)this.serviceContext.getVFS().getProc().getFile(pid.toString()).getAttribute("user");
		
		VFileSystem vfs = this.serviceContext.getVFS();
		attributes.put("VFS", vfs);
		attributes.put("Process", vfs.getProc().getFile(pid.toString()));
		attributes.put("ServiceContext", this.serviceContext);
	}
	
	public final String getActionName() {
		return actionParameter.getActionName();
	}

	public final ActionParameter getActionParameter() {
		return actionParameter;
	}

	public final Object getAttribute(String name) {
		return attributes.get(name);
	}

	public final String getModuleName() {
		return moduleName;
	}

	public final ID getPID() {
		return pid;
	}

	public File getTempDir() {
		return this.tempDir;
	}
	
	public final Result getResult(){
		return result;
	}
	
	public final void setResult(Result result){
		this.result = result;
	}

	public final UserInfo getUserInfo(){
		return userInfo;
	}
	
	/**
	 * After this call getAttribute throws, because the map is null. The temp directory stays on
	 * disk; ServiceContext.destroy removes the whole tree.
	 */
	public void destroy() {
		attributes.clear();
		attributes = null;
		actionParameter = null;
		result = null;
	}
}
