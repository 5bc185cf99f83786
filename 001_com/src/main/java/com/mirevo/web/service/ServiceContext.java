/*
 * Holds the service-wide resources: a temp directory under the server temp path, the virtual file
 * system, and a table of action factories keyed by module name and loaded from factory.properties.
 * The first constructor call fills these and publishes itself as the shared instance. Later
 * constructions return without setting their own fields, so other code should use getInstance.
 * destroy deletes the temp tree, destroys the VFS and clears the instance so that a new context
 * can be built.
 */
package com.mirevo.web.service;

import com.mirevo.web.ActionFactory;
import com.mirevo.web.WRException;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.dataservice.api.JDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;

/**
 * 上下文，存放本service自身特有的资源
 */
public final class ServiceContext {

	public static ServiceContext getInstance(){
		return instance;
	}
	
	public ServiceContext(ServiceEnv serviceEnv){
		// Holding the class lock makes the check and the publishing of the instance atomic across
		// concurrent constructions.
		synchronized(ServiceContext.class){
			if(instance != null) {
				return;
			}

			this.serviceEnv = serviceEnv;
			String tempStr = serviceEnv.getTempPath();
			File desDir = new File(tempStr, "webos");
			if (!desDir.exists()){
				desDir.mkdirs();
			}
			this.tempDir = desDir;
			
			vfs = createVFS();
			actionFactories = new HashMap();
			
			Properties props = Tools.getProperties("factory.properties");
			// Each key names a module, and its value names a class with a public no-argument
			// constructor. For example, a key "foo" mapped to a factory class makes
			// getActionFactory("foo") return an instance of that class. A class that fails to load
			// or instantiate is logged and skipped, so lookups for that module return null.
			for(String key : (Set<String>)props.keySet()){
				String className = props.getProperty(key);				
				try {
					ActionFactory factory = (ActionFactory) Class.forName(className).newInstance();
					actionFactories.put(key, factory);
				} catch (Exception e) {
					WRException wrp = new WRException(16711681, e);
					Logger.logE(wrp);
					wrp.printStackTrace();
				}
			}
			instance = this;
		}
	}

	// /////// factory instance ////////////////////////////
	private static ServiceContext instance = null;

	private ServiceEnv serviceEnv = null;

	private VFileSystem vfs = null;

	private File tempDir;
	
	private Map actionFactories;

	public String getServiceHome() {
		String jrserverhome = serviceEnv.getReportHome();
		// Ensures callers can append a file name directly, as WebOSServiceImpl does with
		// "Hyperlink.txt".
		if (!jrserverhome.endsWith(File.separator))
			jrserverhome += File.separator;
		return jrserverhome;
	}
	
	public VFileSystem getVFS() {
		return vfs;
	}

	public ActionFactory getActionFactory(String moduleName){
		return (ActionFactory)actionFactories.get(moduleName);
	}

	private VFileSystem createVFS() {
		return VFileSystem.getFileSystem();
	}

	public JRRptServer getJRRptServer() {
		return serviceEnv.getRptServer();
	}
	
	public JDataService getDataService(){
		JRRptServer jrrServer = getJRRptServer();
		List dsList = jrrServer.getServiceManager().listServices("jet.dataservice.api.JDataService");
		for (int i = 0, size = dsList.size(); i < size; i++) {
			ManagedService s = (ManagedService) dsList.get(i);
			// The default data service is the first one whose summary is null; null is returned
			// when none qualifies.
			if (s.getSummary() == null)
				return (JDataService) s;	// Default Data Service
		}
		return null;
	}

	public File getTempDir() {
		return tempDir;
	}

	public void destroy() {
		FileUtil.deleteFile(tempDir);
		vfs.destroy();
		instance = null;
	}
}
