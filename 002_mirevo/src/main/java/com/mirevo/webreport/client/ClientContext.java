/*
 * Process-wide static state for the web report client, loaded once by init from the client,
 * mime-type and template property files, and torn down by destroy, which also lets init run again.
 * init must run before the getters that read its maps and config, and it creates the WindowManager
 * from the loaded settings. Server-side values such as upload limits and the report home are
 * cached the first time getHttpRptServer is called. Other members look up services registered with
 * the report server, cache NLS providers per locale, read a dictionary file on first use and
 * reload studio.properties when its modification time changes.
 */
package com.mirevo.webreport.client;

import com.mirevo.util.JRLoggerReg;
import com.mirevo.webreport.FileService;
import com.mirevo.webreport.HelpService;
import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.RName;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.UserInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.client.util.TitleHelper;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.log.JRLogger;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.service.ManagedService;
import jet.server.util.nls.NlsClientResource;

/**
 * ClientContext maintains some data which comes from the configuration file
 * of the system, so we provide some static methods to control and access
 * these data.
 */
public final class ClientContext {
    /**
     * Guards init so that calls after the first are ignored until destroy resets it.
     */
    private static boolean initialized = false;

    public static ServletContext context;

    /**
     * Cache of NLSProviderImpl instances keyed by locale string; the map itself is also the lock
     * for getNLSProvider.
     */
    private static Map nlsProviders;

    private static Properties clientProperties;

    private static Properties mimeTypes;
    /**
     * Loaded as strings; during init each value is replaced in place by its parsed UIDef.
     */
    private static Properties templates;

    private static HashSet dictKeys;

    /**
     * Stays 0, and uploadFileTypes stays null, until getHttpRptServer is first called.
     */
    private static int uploadSizeLimit = 0;
    private static String[] uploadFileTypes;

    private static Config config;

    /**
     * Last-modified time of studio.properties at the last load attempt: 0 before any attempt, -1
     * after an attempt on a missing file.
     */
    private static long studioLastModified = 0l;
    private static Properties studioProperties;

    private static String reportHome;

    /**
     * init this context with the specified ServletContext.
     */
    public static void init(ServletContext ctx) {
        // The class lock makes concurrent first calls run the setup only once; getDictKeys shares
        // this lock.
        synchronized (ClientContext.class) {
            if (initialized) return;

            ClientContext.context = ctx;

            if (HttpUtil.isRemoteServer()) {
                // The trace flag comes from the system property jrd.client.trace and selects one
                // of the two debug levels below.
                boolean debug = Boolean.parseBoolean(System.getProperty("jrd.client.trace", "false"));
                JRLoggerReg.registerRMI();

                if (debug) JRLogger.setDebugLevel(1);
                else JRLogger.setDebugLevel(4);
            }

            nlsProviders = new HashMap();

            studioProperties = new Properties();

            clientProperties = Tools.getProperties("ClientContext.properties");
            // Config must be built before WindowManager.newInstance, which reads its daemon period
            // and cache size.
            config = new Config(clientProperties);

            mimeTypes = Tools.getProperties("mime-type.properties");
            templates = Tools.getProperties("template.properties");

            String key;
            String val;
            UIDef ui;
            // A value that fails to parse is only printed and stays a string in templates.
            for (Iterator it = templates.keySet().iterator(); it.hasNext(); ) {
                key = (String) it.next();
                val = templates.getProperty(key);
                try {
                    ui = UIDef.parse(val);
                    templates.put(key, ui);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            WindowManager.newInstance(config.daemonPeriod, config.expiredCacheSize);

            // Set last, so an exception above leaves the context uninitialized and a later init
            // starts over.
            ClientContext.initialized = true;
        }
    }

    /**
     * get a JRServer instance, throws WRException if any thing error.
     */
    public static HttpRptServer getHttpRptServer(ServletRequest req) {
        HttpRptServer server = HttpUtil.getHttpRptServer((HttpServletRequest) req);


        // Upload settings come from the server's ad hoc upload configuration; a null
        // uploadFileTypes is what marks them as not yet read.
        if (uploadFileTypes == null) {
            ConfigurationAdhocUpload c = server.getAdminService().getConfigService()
                    .getConfigurationAdhocUpload();

            uploadSizeLimit = c.getUploadUpperSize();
            uploadFileTypes = c.getUploadEnableFileTypes();
        }

        // The report home is known only on a standalone server; elsewhere it stays null, and so
        // does getReportHome.
        if (reportHome == null) {
            if (HttpUtil.isStandaloneServer())
                reportHome = server.getServerEnv().getHomePath();
        }

        return server;
    }

    public static String getReportHome() {
        return reportHome;
    }

    /**
     * check login information.
     */
    public static boolean checkLogin(ServletRequest request,
                                     ServletResponse response) throws WRException {
        boolean ok = false;
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse resp = (HttpServletResponse) response;
        HttpRptServer jrs = ClientContext.getHttpRptServer(req);
        String realm = jrs.getResourceManager().getRealm();
        HttpUserSessionManager sessionMgr = jrs.getHttpUserSessionManager();
        Properties para = new Properties();
        // Copies each request parameter's first value into a Properties object for the session
        // manager.
        Enumeration keys = request.getParameterNames();
        String key;
        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            para.put(key, request.getParameter(key));
        }
        try {
            ok = sessionMgr.checkLogin(req, resp, realm, para);
            // A failed check sends a Basic authentication challenge for the server's realm and
            // still returns false.
            if (!ok) sessionMgr.sendUnauthorizedResponse(req, resp, "Basic", realm);
        } catch (TooManyUsersException e) {
            throw new WRException(262156, e);
        } catch (TooManyTimesException ex) {
            throw new WRException(262157, ex);
        } catch (IOException e) {
            throw new WRException(131073, e);
        } catch (Exception e) {
            throw new WRException(262145, e);
        }

        return ok;
    }

    /**
     * get UserInfo object from request object through jrd_userinfo parameter,
     * if no, then create a new UserInfo object.
     */
    public static UserInfo getUserInfo(ServletRequest req) {

        HttpServletRequest request = (HttpServletRequest) req;

        HttpRptServer jrs = ClientContext.getHttpRptServer(request);
        HttpUserSessionManager sessionMgr = jrs.getHttpUserSessionManager();
        UserSession session = sessionMgr.getUserSession(request);

        // The user id and realm come from the server session, not from request parameters.
        String id = session.getUserID();
        String realm = session.getRealm();

        UserInfoImpl ui = null;

        String uraw = req.getParameter("jrd_userinfo");
        // A missing or blank jrd_userinfo builds a UserInfo from the request's locale and time
        // zone; otherwise the parameter is parsed as JSON, and a parse failure becomes a
        // WRException.
        if (uraw == null || uraw.trim().length() == 0) {
            ui = new UserInfoImpl(id);
            NlsClientResource ncr = new NlsClientResource(request);
            Locale l = ncr.getLocale();
            ui.setLocale(l.getLanguage(), l.getCountry());
            ui.setTimeZone(ncr.getTimeZone().getID());
        } else {
            try {
                ui = UserInfoImpl.parse(uraw);
            } catch (JSONException e) {
                WRException wre = new WRException(262155, e);
                throw wre;
            }
        }

        ui.setUserID(id); // in case someone hack the 'jrd_userinfo' parameter

        // The publish privilege and admin flag are always taken from the server, whichever branch
        // built the UserInfo.
        ui.setPublishPrivilege(sessionMgr.getAuthenticator().checkPrivilege(realm, id,
                "jrs.privilege_publish_report"));

        ui.setIsAdmin(((ExResourceManager) jrs.getResourceManager()).isAdminUser(id));

        return ui;
    }

    /**
     * get the global WindowManager instance.
     *
     * @return WindowManager instance
     */
    public static WindowManager getWindowManager() {
        return WindowManager.getInstance();
    }

    /**
     * get the WebReportService registered in the server's service manager.
     *
     * @return the WebReportService instance
     * @throws WRException throw this exception if the service is not found
     */
    public static WebReportService getWebReportService() throws WRException {
        HttpRptServer jrs = HttpUtil.getHttpRptServer();

        List l = jrs.getServiceManager().listServices(WebReportService.class.getName());
        // Uses the first registered service; an empty list becomes a WRException carrying this
        // service's code.
        ManagedService s = l.isEmpty() ? null : (ManagedService) l.get(0);

        if (s != null) return (WebReportService) s;
        else throw new WRException(262146);
    }


    /**
     * get the FileService registered in the server's service manager.
     *
     * @return the FileService instance
     * @throws WRException throw this exception if the service is not found
     */
    public static FileService getFileService() throws WRException {
        // Same lookup as getWebReportService, with its own error code.
        HttpRptServer jrs = HttpUtil.getHttpRptServer();

        List l = jrs.getServiceManager().listServices(FileService.class.getName());
        ManagedService s = l.isEmpty() ? null : (ManagedService) l.get(0);

        if (s != null) return (FileService) s;
        else throw new WRException(262147);
    }

    /**
     * get the HelpService registered in the server's service manager.
     *
     * @return the HelpService instance
     * @throws WRException throw this exception if the service is not found
     */
    public static HelpService getHelpService() throws WRException {
        // Same lookup again, with the help service's error code.
        HttpRptServer jrs = HttpUtil.getHttpRptServer();

        List l = jrs.getServiceManager().listServices(HelpService.class.getName());
        ManagedService s = l.isEmpty() ? null : (ManagedService) l.get(0);

        if (s != null) return (HelpService) s;
        else throw new WRException(262148);
    }

    /**
     * get the mime type of the specified file type.
     *
     * @param ftype ftype file type handle
     * @return the mime type of the specified file type
     */
    public static String getMIMEType(String ftype) {
        return mimeTypes.getProperty(ftype);
    }


    public static String getPageTitle(String tname) {
        UIDef ui = (UIDef) templates.get(tname);
        // An unknown template name composes the title from "***".
        String title = TitleHelper.getComposedTitle((ui != null) ? ui.getPageTitle() : "***");
        return title;
    }

    public static String getPageTitle(String tname, NLSProvider nls) {
        // Uses the NLS key tname + "_value"; for example, "home" looks up "home_value".
        String title = TitleHelper.getComposedTitle(nls.getNLSValue(tname + "_value"));
        return title;
    }

    public static long getCloseDelay() {
        return config.closeDelay;
    }


    /**
     * get the corresponding NLSProvider instance of the specified Locale.
     * If the locale is null, then return the default ("en") NLSProvider.
     *
     * @param locale specify a locale object
     * @return corresponding NLSProvider instance
     */
    public static NLSProvider getNLSProvider(Locale locale) {
        synchronized (nlsProviders) {
            String key;
            // The key is locale.toString(), e.g. "zh_CN" for Locale("zh", "CN"); a null locale
            // shares the "en" entry but is passed as null to the new provider.
            if (locale == null) key = "en";
            else key = locale.toString();

            NLSProviderImpl nls = (NLSProviderImpl) nlsProviders.get(key);
            // Lookup and insert happen under the map's lock, so each key gets exactly one
            // provider.
            if (nls == null) {
                nls = new NLSProviderImpl(locale);
                nlsProviders.put(key, nls);
            }

            return nls;
        }
    }

    public static String getTemplateRealPath(String templateName) {
        UIDef ui = (UIDef) templates.get(templateName);
        if (ui != null) {
            // Resolves the template's path against the web application through the ServletContext;
            // an unknown name throws a RuntimeException instead.
            String tp = context.getRealPath(ui.getTemplatePath());
            return tp;
        } else throw new RuntimeException("Can not found path of " + templateName);
    }

    public static String getHelpPath(String hid) {
        UIDef ui = (UIDef) templates.get(hid);
        String id = (ui != null) ? ui.getHelpId() : null;

        // Without a UIDef or help id, or when the help service lookup fails (logged as a warning),
        // the fixed user-guide path below is returned.
        if (id != null) {
            try {
                HelpService hs = getHelpService();
                return hs.getHelpPath(id);
            } catch (WRException e) {
                Logger.logW(e);
            }
        }

        return "/server/en/userguide/HTML/dhtml/dhtml.htm";
    }

    public static List getCustomizedReportStatus() {
        // Builds a new list of the strings "1", "2" and "3" on each call.
        List l = new ArrayList();
        l.add(Integer.toString(1));
        l.add(Integer.toString(2));
        l.add(Integer.toString(3));
        return l;
    }

    public static List getSupportedFontNames() throws WRException {
        Result out = null;
        try {
            out = getWebReportService().getSupportedFontNames();
        } catch (RuntimeException e) {
            throw new WRException(131074, e);
        }

        JCollection jc = (JCollection) out.getResultObject();
        // Copies the service's JCollection into a new ArrayList for the caller.
        return new ArrayList(jc);
    }

    public static int getUploadSizeLimit() {
        return uploadSizeLimit;
    }

    public static String[] getUploadFileTypes() {
        return uploadFileTypes;
    }

    public static List getUserUploadResources(ServletRequest req, String user) throws WRException {
        HttpRptServer server = getHttpRptServer(req);
        AdhocResourceManager arm = UserDataToolkit.getAdhocResourceManager(server);

        List list = new ArrayList();
        String[] files = null;
        try {
            // Lists the user's files at the empty path of the ad hoc resource manager; any failure
            // becomes a WRException, and a null array yields an empty list.
            files = arm.listFiles(user, "");
        } catch (Exception e) {
            WRException wre = new WRException(262155, e);
            throw wre;
        }
        if (files != null) {
            for (int i = 0, len = files.length; i < len; i++) {
                list.add(new RName(files[i]));
            }
        }

        return list;
    }

    public static HashSet getDictKeys() {
        synchronized (ClientContext.class){
            // Read once under the class lock and then shared; after a failed read, whatever lines
            // were read, possibly none, stay cached.
            if(dictKeys == null)
                dictKeys = readDictKeys();

            return dictKeys;
        }

    }

    private static HashSet readDictKeys() {
        HashSet dict = new HashSet();

        InputStream is = null;
        BufferedReader isr = null;

        String cname = ClientContext.class.getName();
        // The dictionary file is the template entry keyed by this class's fully qualified name, so
        // a missing entry makes getTemplateRealPath throw.
        String path = getTemplateRealPath(cname);

        try {
            is = FileUtil.getResource(path).openStream();
            isr = new BufferedReader(new InputStreamReader(is));

            String line;

            while ((line = isr.readLine()) != null) {
                // Lines are trimmed first, so indented '*' lines also count as comments.
                line = line.trim();

                //ignore the comments: start with '*' and empty line
                if(line.startsWith("*") || line.length() == 0) continue;

                dict.add(line);
            }
        } catch (IOException e) {
            // A read error is logged with the path, and the set collected so far is returned.
            WRException wre = new WRException(65537, path);
            Logger.logE(wre);
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                    if (isr != null) isr.close();
                }
            } catch (IOException e1) {
            }
        }

        return dict;
    }

    /**
     * Built once in init from ClientContext.properties; each absent key falls back to the default
     * shown, and a non-numeric value throws NumberFormatException out of init.
     */
    private static class Config {
        long closeDelay;
        long expiredCacheSize;
        long daemonPeriod;
        long heartbeatPeriod;

        public Config(Properties pro) {
            String value = null;

            value = pro.getProperty("window.close.delay", "30000");
            closeDelay = Long.parseLong(value, 10);

            value = pro.getProperty("expired.window.cache.size", "1024");
            expiredCacheSize = Long.parseLong(value, 10);

            value = pro.getProperty("window.daemon.period", "60000");
            daemonPeriod = Long.parseLong(value, 10);

            value = pro.getProperty("window.heartbeat.period", "180000");
            heartbeatPeriod = Long.parseLong(value);
        }
    }

    public static long getHeartbeatPeriod() {
        return config.heartbeatPeriod;
    }

    public static boolean isOpenWithFlash() {
        // Synchronizes on the properties object so that concurrent calls never load into it at the
        // same time.
        synchronized (studioProperties) {
            InputStream is = null;
            String studioPropertyPath = context.getRealPath("webreport/studio/entry/studio.properties");
            File studioPropertiesFile = new File(studioPropertyPath);
            long curLastModifed = -1;
            // A missing file yields -1, which differs from the initial 0, so the first call still
            // attempts a load.
            if (studioPropertiesFile.exists()) {
                curLastModifed = studioPropertiesFile.lastModified();
            }
            // reload the studio properties only when the file has changed
            if (curLastModifed != studioLastModified) {
                try {
                    // Cleared first so keys removed from the file do not survive a reload.
                    studioProperties.clear();
                    is = FileUtil.getResource(studioPropertyPath).openStream();
                    studioProperties.load(is);
                } catch (IOException e) {
                    WRException wre = new WRException(65537, studioPropertyPath);
                    Logger.logE(wre);
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    // Recorded even when loading failed, so the same file state is not retried
                    // until its modification time changes.
                    studioLastModified = curLastModifed;
                }
            }
            // True only when client equals "flash" ignoring case; an absent key defaults to
            // "javascript", which gives false.
            return "flash".equalsIgnoreCase(studioProperties.getProperty("client", "javascript"));
        }
    }

    /**
     * Destroys the WindowManager, empties and drops the loaded maps and config, and clears
     * initialized so the next init reloads everything.
     */
    public static void destroy() {
        WindowManager wm = getWindowManager();
        wm.destroy();
        nlsProviders.clear();
        nlsProviders = null;
        studioProperties.clear();
        studioProperties = null;
        clientProperties.clear();
        clientProperties = null;
        mimeTypes.clear();
        mimeTypes = null;
        templates.clear();
        templates = null;
        if (dictKeys != null) dictKeys.clear();
        dictKeys = null;
        config = null;
        ClientContext.initialized = false;
    }
}
