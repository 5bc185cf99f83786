/*
 * Process-wide singleton that is built once from the ServletContext and shared by all requests.
 * The constructor loads action factories by reflection, reads the dictionary, MIME and UI resource
 * property files, and creates a "webos" temp directory. It also takes the VFS, reads the heartbeat
 * period, schedules SessionDaemon and searches the web app for the ".webos" locator. Per-request
 * methods reach the session manager, authenticator, configuration and services through
 * HttpUtil.getHttpRptServer. NLS providers are cached by locale string with an "en" fallback, and
 * themes are cached CSS parsers reloaded when their file changes. destroy releases everything and
 * clears the singleton so newInstance can build a new one.
 */
package com.mirevo.web.client;

import com.mirevo.util.JRLoggerReg;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.GeneralTask;
import com.mirevo.web.util.concurrent.TaskManager;
import com.mirevo.web.util.css.CssParser;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.log.JRLogger;
import jet.server.api.Authenticator;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.service.ManagedService;
import jet.server.util.nls.NlsClientResource;

/**
 * Do Application initialization and release resources
 */
public final class ClientContext {
	private ServletContext servletContext;
	private Map nlsProviders;
	private Map actionFactories;
	private Map uiResources;
	private Properties dictProperties;
	private Properties mimeTypes;
	private Properties contextProperties;
	private VFileSystem vfs = null;
	private TaskManager taskManager = null;
	private String webosPath;
	private File webosDir;
	private LinkedHashMap themeParsers;
	private File tempDir;
	private long heartBeatPeriod;

	/**
	 * Null until newInstance runs and again after destroy.
	 */
	private static ClientContext instance;

	public static ClientContext newInstance(ServletContext context) {
		// Creation is guarded by the class lock; later calls ignore their context argument and
		// return the existing instance.
		synchronized (ClientContext.class) {
			if (instance == null) {
				instance = new ClientContext(context);
			}
		}
		return instance;
	}

	public static ClientContext getInstance() {
		return instance;
	}

	private ClientContext(ServletContext context) {
		servletContext = context;
		if (HttpUtil.isRemoteServer()) {
			// Logging is configured only on a remote server: level 1 when "jrd.client.trace" is
			// true, otherwise level 4.
			boolean isDebug = Boolean.parseBoolean(System.getProperty("jrd.client.trace", "false"));
			JRLoggerReg.registerRMI();
			if (isDebug) {
				JRLogger.setDebugLevel(1);
			} else {
				JRLogger.setDebugLevel(4);
			}
		}

		nlsProviders = new HashMap();
		actionFactories = new HashMap();

		Properties factoryProperties = Tools.getProperties("factory.properties");
		// Each entry maps a factory key to a class name. A class that fails to load is logged and
		// skipped, so getActionFactory returns null for its key.
		for (String key : (Set<String>) factoryProperties.keySet()) {
			String className = factoryProperties.getProperty(key);
			try {
				ActionFactory factory = (ActionFactory) Class.forName(className).newInstance();
				actionFactories.put(key, factory);
			} catch (Exception e) {
				WRException we = new WRException(16711681, e);
				Logger.logE(we);
				we.printStackTrace();
			}
		}

		dictProperties = Tools.getProperties("dictmap.properties");

		mimeTypes = Tools.getProperties("mime-type.properties");

		uiResources = new HashMap();
		Properties uiResProperties = Tools.getProperties("uires.properties");
		for (String key : (Set<String>) uiResProperties.keySet()) {
			KVMapDef uiRes;
			try {
				// Each value is JSON text parsed into a KVMapDef; entries that fail to parse are
				// logged and left out.
				uiRes = KVMapDef.parse(uiResProperties.getProperty(key));
				uiResources.put(key, uiRes);
			} catch (JSONException e) {
				WRException we = new WRException(196610, e);
				Logger.logE(we);
				we.printStackTrace();
			}
		}

		String tempDirPath = System.getProperty("java.io.tmpdir");
		// Shared temp root under java.io.tmpdir; destroy deletes it.
		tempDir = new File(tempDirPath, "webos");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}

		vfs = createVFileSystem();

		contextProperties = Tools.getProperties("context.properties");
		String period = contextProperties.getProperty("heartbeat", "15000");
		// Defaults to 15000 ms; a non-numeric value throws NumberFormatException out of the
		// constructor.
		heartBeatPeriod = Long.parseLong(period);
		taskManager = TaskManager.getInstance();
		boolean withoutDaemon =
				!Boolean.parseBoolean(System.getProperty("jrd.withoutdaemon", "false"));
		if (withoutDaemon) {
			//SessionDaemon
			taskManager.scheduleTask(new SessionDaemon(), 1000L, 15000L); //session daemon
		}

		// Searches the whole resource tree for a path ending in ".webos"; when nothing is found
		// only an error is logged and webosDir stays null.
		webosPath = FileUtil.getFilePath(getLocatorPath(".webos"));
		if (webosPath != null) {
			webosDir = new File(context.getRealPath(webosPath));
			Logger.logI("WebOS resource path: " + webosPath);
			Logger.logI("WebOS real path: " + webosDir.getAbsolutePath());
		} else {
			Logger.logE(new WRException(65538, "Can not locates WebOS"));
		}

		themeParsers = new LinkedHashMap();
	}

	/**
	 * get context 
	 * @return
	 */
	public ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * get httpRptServer
	 * @param request
	 * @return
	 */
	public HttpRptServer getHttpRptServer(HttpServletRequest request) {
		return HttpUtil.getHttpRptServer(request);
	}

	/**
	 * check the validity of user
	 * @param sreq
	 * @param sres
	 * @return
	 * @throws WRException
	 */
	public boolean checkLogin(ServletRequest sreq, ServletResponse sres) throws WRException {
		// All request parameters are copied into the properties handed to the session manager. A
		// failed check sends a Basic challenge and returns false, and each failure type is wrapped
		// in its own WRException code.
		HttpServletRequest request = (HttpServletRequest) sreq;
		HttpServletResponse response = (HttpServletResponse) sres;
		HttpRptServer httpRptServer = getHttpRptServer(request);
		String realm = httpRptServer.getResourceManager().getRealm();
		HttpUserSessionManager userSessionManager = httpRptServer.getHttpUserSessionManager();
		Properties jInfoProp = new Properties();
		Enumeration param_names = sreq.getParameterNames();
		while (param_names.hasMoreElements()) {
			String element = (String) param_names.nextElement();
			jInfoProp.put(element, sreq.getParameter(element));
		}

		try {
			boolean check = userSessionManager.checkLogin(request, response, realm, jInfoProp.getJavaProperties());
			if (!check) {
				userSessionManager.sendUnauthorizedResponse(request, response, "Basic", realm);
				return false;
			}
			return true;
		} catch (TooManyUsersException e) {
			throw new WRException(262156, e);
		} catch (TooManyTimesException e) {
			throw new WRException(262157, e);
		} catch (IOException e) {
			throw new WRException(131073, e);
		} catch (Exception e) {
			throw new WRException(262145, e);
		}
	}

	/**
	 * get the current user information
	 * @param request
	 * @return
	 */
	public UserInfo getUserInfo(HttpServletRequest request) {
		HttpRptServer httpRptServer = HttpUtil.getHttpRptServer(request);
		ExResourceManager resourceManager = (ExResourceManager) httpRptServer.getResourceManager();
		HttpUserSessionManager userSessionManager = httpRptServer.getHttpUserSessionManager();
		UserSession userSession = userSessionManager.getUserSession(request);
		Authenticator authenticator = userSessionManager.getAuthenticator();

		// Returns null when the request has no user session.
		if (userSession == null) {
			return null;
		}
		NlsClientResource nlsClientResource = new NlsClientResource(request);
		Locale locale = nlsClientResource.getLocale();
		String userID = userSession.getUserID();
		String realm = userSession.getRealm();

		UserInfoImpl userInfo = new UserInfoImpl(userID);
		userInfo.setLocale(locale.getLanguage(), locale.getCountry());
		userInfo.setTimeZone(nlsClientResource.getTimeZone().getID());
		userInfo.setProperty("publish", authenticator.checkPrivilege(realm, userID, "jrs.privilege_publish_report"));
		userInfo.setProperty("isAdmin", resourceManager.isAdminUser(userID));
		ConfigurationAdhocUpload upload  = httpRptServer.getAdminService().getConfigService().getConfigurationAdhocUpload();
		String[] fileTypes = upload.getUploadEnableFileTypes();	
		// Missing upload file types become an empty array, so the property is never null.
		userInfo.setProperty("fileTypes", fileTypes != null ? fileTypes : new String[0]);
		userInfo.setProperty("fileSize", upload.getUploadUpperSize());
		// getNLSProvider falls back to "en", so a provider for this locale is created here only
		// when neither the locale nor "en" is cached. Creation is done under the same lock that
		// getNLSProvider uses.
		if (getNLSProvider(locale) == null) {
			synchronized (this) {
				boolean isStandalone = HttpUtil.isStandaloneServer();
				String fileRoot = isStandalone ? httpRptServer.getServerEnv().getHomePath() : "";
				setNLSProvider(new NLSProviderImpl(locale, isStandalone, fileRoot));
			}
		}
		// Tags the user with this context's hash; SessionDaemon only expires processes carrying
		// the current instance's hash.
		userInfo.setLoginID(this.hashCode());
		return userInfo;
	}

    /**
     * create VFS instance
     *
     * @return VFS instance
     */
    private VFileSystem createVFileSystem() {
        return VFileSystem.getFileSystem();
    }

    /**
     * get VFS instance
     * @return
     */
    public VFileSystem getVFS() {
        return vfs;
    }

	/**
	 * get file MIMETYPE by type
	 * @param type
	 * @return
	 */
	public String getMIMEType(String type) {
		return (String) mimeTypes.getProperty(type);
	}

	/**
	 * get NLSProvider by locale
	 * @param locale
	 * @return
	 */
	public NLSProvider getNLSProvider(Locale locale) {
		synchronized (this) {
			// A null locale maps to "en"; other keys are Locale.toString values such as "de_DE".
			// The result is null when neither the key nor "en" is cached.
			String key = locale == null ? "en" : locale.toString();
			NLSProvider provider = (NLSProvider) nlsProviders.get(key);
			if (provider == null) {
				provider = (NLSProvider) nlsProviders.get("en");
			}
			return provider;
		}
	}

	/**
	 * set NLSProvider by locale
	 * @param provider
	 */
	public void setNLSProvider(NLSProvider provider) {
		// Keyed by the provider's own locale string, which matches the lookup key in
		// getNLSProvider. This method takes no lock itself.
		nlsProviders.put(provider.getLocale().toString(), provider);
	}

	/**
	 * get the dictionary of the proc as string
	 * @param pid
	 * @return
	 */
	public String getDictJSONObject(String pid) {
		com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process) getVFS().getProc().getFile(pid);
		// Reads the dictionary that ActionEnvImpl.setPID cached under "dict@" plus the locale. A
		// missing process or user throws NullPointerException.
		KVMapDef dict = (KVMapDef) proc.getAttribute("dict@" + getUserInfo(pid).getLocale().toString());
		return dict.toString();
	}

	/**
	 * get KVMapDef object
	 * @param locale
	 * @return
	 */
	public KVMapDef getDict(Locale locale) {
		KVMapDef result = new KVMapDef();
		NLSProvider provider = getNLSProvider(locale);
		for (String key : (Set<String>) dictProperties.keySet()) {
			// Each dictionary key maps to an NLS key taken from the property value, falling back
			// to the key itself, and is translated for the locale.
			result.put(key, provider.getNLSValue(dictProperties.getProperty(key, key)));
		}
		return result;
	}
	
	/**
	 * get value in locale
	 * @param key
	 * @param locale
	 * @return
	 */
	public String getWord(String key, Locale locale) {
		return getNLSProvider(locale).getNLSValue(dictProperties.getProperty(key));
		
	}

	/**
	 * get user information
	 * @param pid 
	 * @return
	 */
	public UserInfo getUserInfo(String pid) {
		com.mirevo.web.vfs.Process proc = (com.mirevo.web.vfs.Process) getVFS().getProc().getFile(pid);
		return (UserInfo) proc.getAttribute("user");
	}

	/**
	 * get user preference
	 * @param request
	 * @param moduleName
	 * @param actionName
	 * @return
	 */
	public KVMapDef getUserPreference(HttpServletRequest request, String moduleName, String actionName) {
		return getWebOSService(request).getUserPreference(moduleName, actionName);
	}

	/**
	 * set user preference
	 * @param request
	 * @param wbosName 
	 * @param resource
	 * @param result
	 */
	public void setUserPreference(HttpServletRequest request, String wbosName, String resource, KVMapDef result) {
		getWebOSService(request).setUserPreference(wbosName, resource, result);
	}

	/**
	 * get WebOSService component
	 * @param request
	 * @return
	 * @throws WRException
	 */
	public WebOSService getWebOSService(HttpServletRequest request) throws WRException {
		HttpRptServer httpRptServer = HttpUtil.getHttpRptServer(request);
		List webosServices = httpRptServer.getServiceManager().listServices(WebOSService.class.getName());
		// Uses the first registered WebOSService and throws WRException when none is registered.
		ManagedService service = webosServices.isEmpty() ? null : (ManagedService) webosServices.get(0);
		if (service == null) throw new WRException(262146);
		return (WebOSService) service;
	}

	/**
	 * get ActionFactory
	 * @param key
	 * @return
	 */
	public ActionFactory getActionFactory(String key) {
		return (ActionFactory) actionFactories.get(key);
	}

	/**
	 * get temporary folder
	 * @return
	 */
	public File getTempDir() {
		return tempDir;
	}

	/**
	 * get ui resource by key
	 * @param key
	 * @return
	 */
	public KVMapDef getUIResource(String key) {
		return (KVMapDef) uiResources.get(key);
	}

	/**
	 * get template file real path
	 * @param path
	 * @return
	 */
	public String getTemplateRealPath(String path) {
		return servletContext.getRealPath(path);
	}

	/**
	 * set UI resource by key
	 * @param pid
	 * @param json
	 */
	public void setUIResource(String pid, KVMapDef json) {
		uiResources.put(pid, json);
	}

	/**
	 * get Heart Beat period
	 * @return
	 */
	public long getHeartBeatPeriod() {
		return heartBeatPeriod;
	}

	/**
	 * get locator path
	 * @param resName
	 * @param baseDir
	 * @return
	 */
	public String getLocatorPath(String resName, String... baseDir) {
		// Searches depth first from "/" or the first baseDir. Direct children ending in resName
		// are checked before any recursion, and WEB-INF and META-INF are skipped. For example,
		// "/webos/.webos" is found while recursing into "/webos/". The method returns null when
		// nothing matches or the base has no resources.
		String base = "/";
		if (baseDir != null && baseDir.length > 0)
			base = baseDir[0];
		Logger.logT("Search webos locator in: " + base);
		Set paths = servletContext.getResourcePaths(base);
		if (paths == null) return null;
		for (String path : (Set<String>) paths) {
			if (path.endsWith(resName)) return path;
		}
		for (String path : (Set<String>) paths) {
			if (path.endsWith("/") && !path.equals("/WEB-INF/") && !path.equals("/META-INF/")) {
				String result = getLocatorPath(resName, path);
				if (result != null && result.endsWith(resName)) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * CSS selectors whose declarations are copied into each theme description.
	 */
	private static String[] themeKeys = {".theme_bar", ".theme_win_title", ".theme_win_background"};

	/**
	 * get themeinfo 
	 * @param pid
	 * @return
	 */
	public List getThemesInfo(String pid) {
		List infoList = new ArrayList();
		NLSProvider provider = getNLSProvider(getUserInfo(pid).getLocale());
		// The refresh and the reads share the themeParsers lock so the list is consistent.
		// "default" comes first, then the other themes in map order.
		synchronized (themeParsers) {
			refreshThemes();
			String defaultTheme = "default";
			CssParser parser = (CssParser) themeParsers.get(defaultTheme);
			if (parser != null) {
				infoList.add(buildThemeInfo(defaultTheme, parser, provider));   
			}
			for (String key : (Set<String>) themeParsers.keySet()) {
				if (key.equals(defaultTheme))
					continue;
				infoList.add(buildThemeInfo(key, (CssParser) themeParsers.get(key), provider));
			}
		}
		return infoList;
	}

	/**
	 * build theme information
	 * @param key
	 * @param parser
	 * @param provider
	 * @return
	 */
	private KVMapDef buildThemeInfo(String key, CssParser parser, NLSProvider provider) {
		KVMapDef info = new KVMapDef();
		String dname = provider.getNLSValue("theme_" + key + "_value");
		if (dname.startsWith("?")) {
			dname = key; //can not find NLS value
		}
		info.put("theme", key);
		info.put("themeDName", dname);
		LinkedHashMap decls;
		for (String selector : themeKeys) {
			decls = parser.getDeclaration(selector);
			if (decls != null) {
				info.put(selector, decls);
			}
		}
		return info;
	}

	/**
	 * refresh the list of themes
	 */
	private void refreshThemes() {
		// Each subfolder of webosDir/style is a theme. Folders are sorted by name so newly seen
		// themes enter the LinkedHashMap alphabetically. Cached themes whose folder is gone are
		// removed.
		File dir = new File(webosDir, "style");
		// sort subfolder
		File[] subDirs = dir.listFiles();
		if (subDirs != null) {
			Arrays.sort(subDirs, new Comparator() {
				public int compare(Object o1, Object o2) {
					return (((File) o1).getName()).compareTo(((File) o2).getName());
				}
			});
		}
		//refresh 
		Set existItems = new HashSet();
		// When the style directory cannot be listed, the cache is left untouched.
		if (subDirs != null) {
			for (File styleDir : subDirs) {
				if (!styleDir.isDirectory())
					continue;
				existItems.add(styleDir.getName());
				loadTheme(styleDir);
			}
			for (Iterator iter = themeParsers.keySet().iterator(); iter.hasNext();) {
				if (!existItems.contains((String) iter.next())) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * add theme to list
	 * @param styleDir
	 */
	private void loadTheme(File styleDir) {
		File cssFile = new File(styleDir, "dashboard.css");
		CssParser parser = (CssParser) themeParsers.get(styleDir.getName());
		// Reparses only when the cached version is older than the file. For example, version 1000
		// against a file modified at 2000 is reloaded. A missing file reports 0, so an existing
		// parser is kept, while a new theme logs FileNotFoundException and gets no entry.
		if (parser == null || parser.getVersion() < cssFile.lastModified()) {
			FileReader reader = null;
			try {
				reader = new FileReader(cssFile.getAbsolutePath());
				parser = new CssParser(reader);
				parser.parse();
				parser.setVersion(cssFile.lastModified());
				themeParsers.put(styleDir.getName(), parser);
			} catch (FileNotFoundException fnfe) {
				Logger.logE(new WRException(65538, fnfe));
			} catch (IOException e) {
				Logger.logE(new WRException(65537, e));
			} catch (Exception e) {
				Logger.logE(new WRException(16711681, e));
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * destroy the context
	 */
	public void destroy() {
		// destroy releases maps, the temp tree, the task manager and the VFS, then clears the
		// singleton so getInstance returns null.
		nlsProviders.clear();
		actionFactories.clear();
		contextProperties.clear();

		FileUtil.deleteFile(tempDir);

		taskManager.destroy();

		vfs.destroy();
		instance = null;
	}

	/**<p>
	 * <b>Descrition: </b>SessionDaemon
	 * <p>
	 */
	private class SessionDaemon extends GeneralTask {
		/**
		 * Reused across runs and cleared at the start of each one.
		 */
		private StringBuilder message = new StringBuilder();

		public SessionDaemon() {
			super(Tools.parseID("SessionDaemon@Client"));
		}

		/**
		 *
		 * @see com.mirevo.web.util.concurrent.GeneralTask#execute()
		 */
		public void execute() {
			message.delete(0, message.length());
			message.append(getID().toString()).append(" executing...");
			Logger.logT(message);

			List procList = vfs.getProc().listFiles(null);
			com.mirevo.web.vfs.Process proc;
			ID pid;
			for (Iterator iter = procList.iterator(); iter.hasNext();) {
				proc = (com.mirevo.web.vfs.Process) iter.next();
				// Processes created under another context instance are skipped.
				if (proc.getLoginID() != instance.hashCode()) continue;
				// Any exception for one process is swallowed so the remaining processes are still
				// checked.
				try {
					pid = proc.getPID();
					String sPID = pid.toString();
					long[] info = proc.getAccessInfo();
					// A process expires when idle longer than four times the larger of the
					// heartbeat and its own value; for example, heartbeat 15000 and info[1] 20000
					// give an 80000 ms limit.
					if (System.currentTimeMillis() - info[0] > Math.max(getHeartBeatPeriod(), info[1]) * 4) {
						message.delete(0, message.length());
						message.append("The proc ").append(sPID).append(" is expired.");
						Logger.logI(message);

						WebOSService webos = (WebOSService) proc.getAttribute("webos");
						// The process is logged out through its stored service, then removed from
						// the process directory, and the removed instance is destroyed.
						webos.logout(pid);

						proc = (com.mirevo.web.vfs.Process) vfs.getProc().delete(sPID);
						proc.destroy();
					}
				} catch (Exception e) {
				}
			}
			super.execute();
		}
	}
}
