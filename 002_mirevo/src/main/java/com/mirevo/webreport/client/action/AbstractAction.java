/*
 * Serves as the common base of the servlet actions. beforeAction times the request and gathers its
 * parameters, its kept attributes and, for plain GET requests, values carried in the URI path into
 * reqParams. checkActionEnv then uses those values to resolve the report window, user, locale,
 * time zone and WebReport service, and builds the action parameter. doAction0 passes that
 * parameter to the service and writes either the result or the error, and afterAction logs the
 * elapsed time. init must run first because it creates reqParams, and beforeAction must come
 * before checkActionEnv because the window and channel IDs are read from reqParams.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.client.Action;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.WindowManager;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.concurrent.TaskManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

/**
 * Base class of the client actions. An action collects the request parameters,
 * looks up the report window of the request, passes the action to the
 * WebReport service and writes the result message to the response.
 */
public abstract class AbstractAction implements Action {
  public static ID WIZZARD = Tools.parseID("wizzard");
  public static ID WIZARDDEF = Tools.parseID("wizarddef");
  public static ID RESTREE = Tools.parseID("resTree");
  public static ID LABELDIALOG = Tools.parseID("labelDialog");
  public static ID FIELDDIALOG = Tools.parseID("fieldDialog");
  /**
   * The name of this action. 
   */
  protected String actionName;
  /**
   * The operation context of its associating client container.
   */
  protected ServletContext context;
  /**
   * Set by beforeAction and read by afterAction to log the cost in milliseconds.
   */
  protected long start;
  protected long end;
  /**
   * Per-session directory under java.io.tmpdir, recomputed on every beforeAction.
   */
  protected String tempPath;
  /**
   * Created only in init and filled by collectRequestParams, with single values stored as String
   * and multi-valued parameters as String[]. Entries are not cleared between requests handled by
   * the same instance.
   */
  protected Map reqParams;
  /**
   * This field and those below are set by checkActionEnv and stay null before it runs.
   */
  protected WindowManager WM;
  protected WebReportService WRS;
  protected ID tid;
  protected ID channel_id;
  protected ReportWindow win;
  protected UserInfo user;
  protected Locale locale;
  protected TimeZone timezone;
  protected ActionParameterImpl Aparam;
  
  public AbstractAction() {
  }

  /**
   * Sets the name and the servlet context of this action.
   * @param name_ the action name.
   */
  @Override
  public void init(String name_, ServletContext context_) {
    this.actionName = name_;
    this.context = context_;
    // The map must exist before beforeAction, which fills it.
    reqParams = new HashMap();
  }
  
  public WindowManager getWindowManager() {
    return WindowManager.getInstance();
  }

  public TaskManager getTaskManager(){
    return TaskManager.getInstance();
  }

  public WebReportService getWebReportService() throws WRException {
    return ClientContext.getWebReportService();
  }

  /**
   * Runs while the action is beginning.
   */
  @Override
  public void beforeAction(ServletRequest req, ServletResponse res) {
    start = System.currentTimeMillis();
    tempPath = createTempPath(req);
    collectRequestParams(req);
    // The trace line is built only when tracing is on, and the B-0- prefix tags the start entry.
    if (Logger.T) {
      StringBuilder sb = new StringBuilder("B-0-");
      sb.append(actionName);
      sb.append(" session=").append(getHttpSessionID(req)); //HttpSession id
      sb.append(" window=").append(getWindowID());
      sb.append("\n  params=").append(reqParams);
      Logger.logT(sb.toString());
    }
  }

  /**
   * Runs when an action completes, giving status and information of the action.
   * @param ra result of the action.
   */
  @Override
  public void afterAction(int ra, ServletRequest req, ServletResponse res) {
    if (Logger.T) {
      long time = System.currentTimeMillis() - start;
      StringBuilder sb = new StringBuilder("A-");
      // The result code is logged in hexadecimal, followed by the time since start.
      sb.append(Integer.toHexString(ra)).append("-");
      sb.append(actionName);
      sb.append(" session=").append(getHttpSessionID(req)); //HttpSession id
      sb.append(" window=").append(getWindowID());
      sb.append(" cost=").append(time);
      sb.append("\n  params=").append(reqParams);
      Logger.logT(sb.toString());
    }
  }

  public String getTemporayPath() {
    // Comes from the report window, not from the tempPath field, so it is null until
    // checkActionEnv has found a window.
    return win != null ? win.getTemporaryPath() : null;
  }

  public String getHttpSessionID(ServletRequest req) {
    // getSession() creates an HTTP session if none exists, and a non-HTTP request gets a freshly
    // generated ID on each call.
    return req instanceof HttpServletRequest ?
        ((HttpServletRequest)req).getSession().getId() :
          "session" + Tools.getUniqueID().toString();
  }
  
  private String createTempPath(ServletRequest req) {
    String sessionID = getHttpSessionID(req);
    // A separator is added only when missing, so /tmp and /tmp/ both give /tmp/<session id>/, and
    // the result always ends with a separator.
    String tempPath = System.getProperty("java.io.tmpdir");
    if (!tempPath.endsWith(File.separator)) {
      tempPath = tempPath + File.separator;
    }
    return tempPath + sessionID + File.separator;
  }

  protected static boolean isInFolder(String prefix, String path) {
    try {
      // Appending _ makes the canonical parent equal to the folder named by prefix when prefix
      // ends with a separator: /a/b/ gives /a/b, while /a/b gives /a. Canonical paths resolve ..
      // segments, so /a/b/../c/x is checked as /a/c/x.
      File dir = new File(prefix + "_").getCanonicalFile().getParentFile();
      // Walks up from the parent of path: /a/b/x/y.png matches prefix /a/b/ at its second
      // ancestor. An IOException during canonicalisation yields false.
      for (File f = new File(path).getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
        if (f.equals(dir))
          return true;
      }
    } catch (IOException e) {
    }
    return false;
  }
  
  private Map collectRequestParams(ServletRequest req) {
    Enumeration e = req.getParameterNames();
    while (e != null && e.hasMoreElements()) {
      String name = (String)e.nextElement();
      String value[] = req.getParameterValues(name);
      // Several values for one name keep the whole array, while one value is stored as a plain
      // String.
      if (value.length > 1) {
        reqParams.put(name, value);
        continue;
      }

      reqParams.put(name, value[0]);
    }
    e = req.getAttributeNames();
    while (e != null && e.hasMoreElements()) {
      String name = (String)e.nextElement();
      Object obj = req.getAttribute(name);
      // Attributes are added after parameters, so an attribute replaces a parameter of the same
      // name. Serializable attributes are kept, with a one-element String[] unwrapped to its
      // String. JDBC Connection, ResultSet and DataSource objects are kept too, and any other
      // attribute is dropped.
      if (obj instanceof Serializable) {
        if (obj instanceof String[]) {
          String[] aStr = (String[])(obj);
          if (aStr.length == 1) obj = aStr[0];
        }
        reqParams.put(name, obj);
      } else if (obj instanceof Connection ||
          obj instanceof ResultSet ||
          obj instanceof DataSource) {
        reqParams.put(name, obj);
      }
    }

    // The action selector itself is not passed on to the service as a parameter.
    reqParams.remove("jrd_action");

    if (!(req instanceof HttpServletRequest)) return reqParams;
    
    HttpServletRequest sreq = (HttpServletRequest)req;
    String requri = StringUtil.decode(sreq.getRequestURI());
    // only plain GET requests carry parameters in the path
    if (requri.indexOf("jrd_action") != -1 || "POST".equalsIgnoreCase(sreq.getMethod())) {
      return reqParams;
    }

    // Removing the context and servlet paths leaves the path starting with the first segment,
    // e.g. /app/webreport/jrd_file_a/... becomes jrd_file_a/....
    requri = requri.substring(sreq.getContextPath().length() + sreq.getServletPath().length());
    if (requri.startsWith("/")) requri = requri.substring(1);
    String[] s;
    // check files
    int p = requri.indexOf("jrd_file_webtemp");
    boolean isFile = p == -1 ? requri.indexOf("jrd_file_") != -1 : false;
    if (isFile) {
      // The limit of 4 keeps the rest of the path whole. For example, jrd_file_a/W1/C2/img/x.png
      // gives jrd_file_a=img/x.png, plus jrd_window=W1 and jrd_channel=C2 parsed as IDs. With
      // fewer than four segments, nothing is added.
      s = requri.split("/", 4);
      if (s.length == 4) {
        reqParams.put(s[0], s[3]);
        reqParams.put("jrd_window", Tools.parseID(s[1]));
        reqParams.put("jrd_channel", Tools.parseID(s[2]));
      }
    } else if (p != -1) {
      // jrd_file_webtemp/s1/x.png yields jrd_file_webtemp=s1/x.png, with the first segment as the
      // key.
      s = requri.split("/", 2);
      if (s.length == 2) {
        reqParams.put(s[0], s[1]);
      }
    } else if (requri.indexOf("help/") != -1) {
      // The whole remaining path, such as help/index.html, is stored under jrd_help.
      reqParams.put("jrd_help", requri);
    }
    
    return reqParams;
  }
  
  public ActionParameterImpl prepareActionParameter(Map params) {
    return prepareActionParameter(actionName, params);
  }

  /**
   * Every entry of params becomes a parameter of a new object named by action. Keys must be
   * Strings, or the cast fails.
   */
  public ActionParameterImpl prepareActionParameter(String action, Map params) {
    ActionParameterImpl ac = new ActionParameterImpl(action);
    for (Iterator i = params.keySet().iterator(); i.hasNext();) {
      String key = (String)i.next();
      Object value = params.get(key);
      ac.setParameter(key, value);
    }

    return ac;
  }

  public ID getRequestID(ServletRequest req) {
    if (!(req instanceof HttpServletRequest)) return Tools.getUniqueID();

    HttpServletRequest rq = (HttpServletRequest)req;
    return Tools.getUniqueID(
        new String[] { rq.getSession().getId(), rq.getQueryString() });
  }

  public ID getWindowID() {
    Object wid = reqParams.get("jrd_window");
    // jrd_window holds an ID when it came from a file path and a String when it came from a
    // request parameter, and both forms yield an ID.
    return wid instanceof ID ? (ID)wid : Tools.parseID((String)wid);
  }
  
  public ID getChannelID() {
    Object chid = reqParams.get("jrd_channel");
    return chid instanceof ID ? (ID)chid : Tools.parseID((String)chid);
  }
  
  public void checkActionEnv(ServletRequest req) throws WRException {
    WM = getWindowManager();
    locale = req.getLocale();
    tid = getWindowID();
    channel_id = getChannelID();
    // The window is looked up by the jrd_window value, which needs reqParams filled by
    // beforeAction.
    win = WM.getWindow(tid);
    if (win == null) {
      // For an unknown ID, the exception from the manager's expiry check is used when that check
      // returns a result. Otherwise a new exception carrying the ID is built. Either way it is
      // logged and thrown.
      Result ret = WM.isExpiredId(tid);
      WRException e = ret != null ?
          ret.getException() :
            new WRException(524291, tid.toString());
      Logger.logE(e);
      throw e;
    }
    
    user = win.getUserInfo();
    // The request locale is replaced by the user's locale. Errors thrown above are therefore
    // written in the request locale, and later ones in the user's.
    locale = user.getLocale();
    timezone = user.getTimeZone();

    try {
      WRS = getWebReportService();
    } catch (WRException e) {
      Logger.logE(e);
      throw e;
    }
    
    // Built last, so the action parameter is created only once the window and service are known.
    Aparam = prepareActionParameter(reqParams);
  }
  
  /**
   * checkActionEnv logs its own failures, so only service errors are logged here. Either failure
   * is written as an error message instead of a result.
   */
  public int doAction0(ServletRequest req, ServletResponse res) {
    ActionResult aResult = null;
    
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(res, e, locale);
    }
    
    try {
      aResult = WRS.doAction(tid, channel_id, Aparam);
    } catch (WRException e) {
      Logger.logE(e);
      return writeErrorMessage(res, e, locale);
    }

    return writeResultMessage(res, aResult, locale);
  }

  protected int writeErrorMessage(ServletResponse res, WRException e, Locale locale) {
    return Message.writeErrorMessage(res, e, locale);
  }

  protected int writeResultMessage(ServletResponse res, Result ret, Locale locale) {
    return Message.writeResultMessage(res, ret, locale);
  }

  protected int writeResultMessage(ServletResponse res, ActionResult aResult, Locale locale) {
    return Message.writeResultMessage(res, aResult, locale);
  }
  
  protected int writeMessage(ServletResponse res, Message msg) {
    return Message.writeMessage(res, msg);
  }
  
  protected int writeMessage(ServletResponse res, String msg) {
    return Message.writeMessage(res, msg);
  }

  protected int writeResponse(ServletResponse res, String msg) {
    return Message.writeResponse(res, msg);
  }

  protected int writeErrorPage(ServletResponse res, WRException e) {
    // Uses win and Aparam from checkActionEnv to build the environment passed to the error page.
    return Message.writeErrorPage(res, e, new ActionEnvImpl(win, Aparam), locale);
  }

}
