/*
 * Implements the WebOS service on the server. init builds the shared ServiceContext, picks up the
 * file service and loads a help hyperlink table. After that, login creates a process per user,
 * doAction runs a module's action against a fresh ActionEnvImpl, and logout removes the process.
 * File calls pass straight to the file service, getRealPath maps help and virtual paths onto disk
 * paths, and user preferences are read and merged through the report server's preference manager.
 * stop tears down the context and clears the shared instance.
 */
package com.mirevo.web.service;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.FileService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.vfs.FileServiceImpl;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.HostFile;
import com.mirevo.web.vfs.VFile;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.JException;
import jet.ReportEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

public final class WebOSServiceImpl implements WebOSService, ManagedService{

	private ServiceContext serviceContext;
	private FileService fileService = null;

	/**
	 * Length of the "/help/" prefix, which is 6, used to cut that prefix off request paths.
	 */
	private static final int HELPL = "/help/".length();
	/**
	 * Must run before any other service call, since serviceContext and fileService stay null until
	 * then.
	 */
	public void init(ServiceEnv serviceEnv) throws JException {
		serviceContext = new ServiceContext(serviceEnv);
		fileService = FileServiceImpl.getInstance(); 

		String dir = "Hyperlink.txt";
		String hyperlinkFile = serviceContext.getServiceHome() + dir;
		// A missing or unreadable hyperlink file is only logged. helpLink then stays null, and
		// named help lookups return "/".
		try {
			helpLink = new Hyperlink(hyperlinkFile);
			helpLink.setDirectory(ReportEnv.helpPath);
		} catch (FileNotFoundException e) {
			Logger.logE(new WRException(65538, e));
		} catch (IOException e) {
			Logger.logE(new WRException(65537, e));
		}
	}

	public ServiceSummary getSummary() {
		return null;
	}

	public String getType(){
		return WebOSService.class.getName();
	}
	
	public void start() {
		Logger.logI("A-0-WebOSService.start...");
	}

	public void stop() {
		Logger.logI("B-*-WebOSService.stop ...");
		serviceContext.destroy();
		// Clearing the instance lets the next getInstance build a fresh service.
		instance = null;
	}

	public String getRemoteClass() {
		return "com.mirevo.web.service.RemoteWebOSServiceImpl";
	}

	
	/////////// instance ///////////////////////////
	
	private static WebOSServiceImpl instance = null;

	/**
	 * Creates the shared instance lazily under the class lock; the constructor also records the
	 * first object built directly.
	 */
	public static WebOSServiceImpl getInstance(){
		synchronized (WebOSServiceImpl.class) {
			if(instance == null){
				instance = new WebOSServiceImpl();
			}
		}
		return instance;
	}
	
	public WebOSServiceImpl(){
		synchronized(WebOSServiceImpl.class){
			if(instance != null) {
				return;
			}
		}
		instance = this;
	}
	
	private Hyperlink helpLink;

	/////////////// methods //////////////////////////
	
	public ID login(UserInfo userInfo) {
		// Each login gets a new unique process ID and a process holding the user and the service
		// temp dir. The returned PID is what later doAction and logout calls pass in.
		com.mirevo.web.vfs.Process proc = new com.mirevo.web.vfs.Process(Tools.getUniqueID(), userInfo, serviceContext.getTempDir());
		proc.setAttribute("webos", this);

		return proc.getPID();
	}

	public void logout(ID pid) {
		// Removes the process entry named by the pid from the VFS proc directory and destroys the
		// removed entry.
		serviceContext.getVFS().getProc().delete(pid.toString()).destroy();
	}

	public ActionResult doAction(ID pid, String moduleName, ActionParameter actionParameter) {
		ActionFactory factory = this.serviceContext.getActionFactory(moduleName);
		// Built before createAction, so the pid's temp directory is created even when the factory
		// then fails.
		ActionEnvImpl actionEnv = new ActionEnvImpl(this.serviceContext, pid, moduleName, actionParameter);
		Action action = null;
		try {
			action = factory.createAction(actionEnv);
		} catch (WRException wrp) {
			Logger.logE(wrp);
			// Factory failures come back to the caller as an error result instead of propagating.
			return new ActionResultImpl(wrp);
		}
		try {
			action.doAction();
		} catch (RuntimeException rte) {
			// Only runtime exceptions are caught here; they are wrapped so the client receives an
			// error result.
			WRException wrp = new WRException(16711681, rte);
			Logger.logE(wrp);
			return new ActionResultImpl(wrp);
		}

		// The result is whatever the action stored through setResult, or null if it stored
		// nothing.
		ActionResult result = (ActionResult)actionEnv.getResult();
		return result;
	}
	
	public void close(FileService.Handle fileHandle) throws IOException {
		this.fileService.close(fileHandle);
	}

	public boolean exists(String filename) {
		return this.fileService.exists(filename);
	}

	public FileService.FileStream getFileStream(FileService.Handle fileHandle) throws FileNotFoundException {
		return fileService.getFileStream(fileHandle);
	}

	public long getpos(FileService.Handle fileHandle) throws IOException {
		return this.fileService.getpos(fileHandle);
	}

	public long length(FileService.Handle fileHandle) throws IOException {
		return this.fileService.length(fileHandle);
	}

	public FileService.Handle open(String filename, String modeStr) throws FileNotFoundException {
		return this.fileService.open(filename, modeStr);
	}

	public FileService.FileStream openEx(String filename, String modeStr)
			throws FileNotFoundException {
		return this.fileService.openEx(filename, modeStr);
	}

	public byte[] read(FileService.Handle fileHandle, int length) throws IOException {
		return this.fileService.read(fileHandle, length);
	}

	public void seek(FileService.Handle fileHandle, long pos) throws IOException {
		this.fileService.seek(fileHandle, pos);
	}


	public void write(FileService.Handle fileHandle, byte[] buf) throws IOException {
		this.fileService.write(fileHandle, buf);
	}

	public String getRealPath(String vfsPath) {
		Logger.logT("B-0-getRealPath vfs:" + vfsPath);
		// "/" is returned whenever no mapping is found.
		String realPath = "/";
		if(vfsPath.startsWith("/help/")){
			String helpName = vfsPath.substring(HELPL);
			// A bare name such as "/help/intro" looks up "intro" in the hyperlink table and yields
			// "/help/" plus the mapped file name.
			if(helpName.indexOf("/") == -1){   // Load help resource by name.
				if (helpLink != null) {
                    String filename = helpLink.getFilename(helpName);
                    if (filename != null)
                    	realPath = "/help/" + filename;
                    else{
                		Logger.logW(new WRException(65538, "Can not found help resource " + helpName));
                    }
				}
			}else{   // Load other help Resource.
				// For a nested path such as "/help/img/a.png", the remainder "img/a.png" is
				// converted to platform separators and appended to the help root.
				String helpPath = ReportEnv.helpPath + vfsPath.substring(HELPL).replace("/", File.separator);
				// The canonical check stops ".." segments and symbolic links from resolving
				// outside the help root; only paths inside it are returned.
				if (isUnderDir(new File(ReportEnv.helpPath), new File(helpPath))) {
					realPath = helpPath;
				} else {
					Logger.logW(new WRException(65538, "Can not found help resource " + helpName));
				}
			}
		}else{
			VFile vfsRoot = this.serviceContext.getVFS().getRoot();
			VFile vfsFile = vfsRoot.getFile(vfsPath);
			// Host-backed files map to their real absolute path; other virtual file kinds keep
			// "/".
			if(vfsFile instanceof HostFile){
				realPath = ((HostFile)vfsFile).getRealFile().getAbsolutePath();
			}else if(vfsFile == null){
				VFile vfsParent = vfsRoot.getFile(FileUtil.getFilePath(vfsPath));
				String filename = FileUtil.getFileName(vfsPath);
				if(vfsParent instanceof HostDir) {
					File realDir = ((HostDir)vfsParent).getRealFile();
					realPath = new File(realDir.getAbsolutePath(), filename).getAbsolutePath();
				}
			}
		}
		Logger.logT("A-0-getRealPath vfs:" + vfsPath + " real:" + realPath);
		
		return realPath;
	}

	private static boolean isUnderDir(File baseDir, File file) {
		try {
			String base = baseDir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Adding the separator stops a sibling such as "/helpx" from matching the base
			// "/help".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public KVMapDef getUserPreference(String userid, String module){
		Logger.logT("B-0-getUserPerference userid:" + userid + " module:" + module);
		KVMapDef prefer = loadPreference(userid, module, serviceContext.getJRRptServer().getUserPreferenceManager());
		Logger.logT("A-0-getUserPerference userid:" + userid + " module:" + module + " prefer:" + prefer);
		return prefer;
	}

	public void setUserPreference(String userid, String module, KVMapDef prefer){
		Logger.logT("B-0-setUserPerference userid:" + userid + " module:" + module + " prefer:" + prefer);
		// A null or empty map is ignored, and nothing is saved.
		if(prefer == null || prefer.size() == 0){
			Logger.logT("A-0-setUserPerference: Error Prefer.");
			return ;
		}
		UserPreferenceManager pUpm = serviceContext.getJRRptServer().getUserPreferenceManager();
		KVMapDef old = loadPreference(userid, module, pUpm);
		// merge
		for(Map.Entry e : (Set<Map.Entry>)prefer.entrySet()){
			old.put(e.getKey(), e.getValue());
		}
		// The "server" module is saved as a Properties set through saveUserPreference. Every other
		// module is stored as the map's string form under its module key.
		if("server".equals(module)){
			Properties props = new Properties();
			for(Map.Entry e : (Set<Map.Entry>)old.entrySet()){
				props.setProperty((String)e.getKey(), e.getValue().toString());
			}
			try {
				pUpm.saveUserPreference(userid, props);
			} catch (IOException e) {
				Logger.logE(new WRException(262158, e));
			}			
		}else{
			try {
				pUpm.set(userid, module, old.toString());
			} catch (IOException e) {
				Logger.logE(new WRException(262158, e));		
			}
		}
		Logger.logT("A-0-setUserPerference userid:" + userid + " module:" + module + " prefer:" + old);
	}

	private KVMapDef loadPreference(String userid, String module, UserPreferenceManager upm){
		String prefer = upm.get(userid, module);
		KVMapDef item = null;
		// Never returns null: a missing, empty or unparsable stored value yields an empty map,
		// which then gets the dashboard flags.
		if(prefer != null && prefer.length() != 0){
			try {
				item = KVMapDef.parse(prefer);
			} catch (JSONException e) {
				Logger.logE(new WRException(196610, e));
			}
		}
		if(item == null){
			item = new KVMapDef();
		}
		applyDashboardFlags(upm, userid, item);
		return item;
	}

	private void applyDashboardFlags(UserPreferenceManager upm, String userid, KVMapDef item) {
		String enabled = upm.get(userid, "enabled_dashboard_home_page");
		// A missing flag reads as false; Boolean.parseBoolean gives true only for "true", ignoring
		// case.
		item.put("enabled_dashboard_home_page", enabled != null ? Boolean.parseBoolean(enabled) : false);
		String ishome = upm.get(userid, "dashboard_ishomepage");
		item.put("dashboard_ishomepage", ishome != null ? Boolean.parseBoolean(ishome) : false);
	}
}
