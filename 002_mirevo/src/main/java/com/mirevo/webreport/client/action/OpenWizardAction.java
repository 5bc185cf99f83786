/*
 * Opens the report wizard page for the window whose id comes from the request, creating the report
 * and window on first use. Without an existing window, the report service creates a report. The
 * resulting channel id is stored in the HTTP session, and a new window is bound to the user
 * session. A WRptWizzard with its four panels and the report's resource tree are stored in that
 * window. With an existing window, the stored wizard is reused and only the resource tree is
 * fetched again. Either path then refreshes the wizard, fills the title, id, datasource and
 * dictionary slots, and writes the template.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.ReportInfo;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportImpl;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.WindowManager;
import com.mirevo.webreport.client.ui.wizzard.DataPanel;
import com.mirevo.webreport.client.ui.wizzard.LayoutPanel;
import com.mirevo.webreport.client.ui.wizzard.PagePanel;
import com.mirevo.webreport.client.ui.wizzard.StylePanel;
import com.mirevo.webreport.client.ui.wizzard.WRptWizzard;
import com.mirevo.webreport.client.ui.wizzard.Wizzard;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jet.server.api.UserSession;

public final class OpenWizardAction extends AbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    WindowManager wm = getWindowManager();
    ID repID = getRequestID(req);
    ReportWindow window = null;
    UserInfo user = null;
    try {
      user = ClientContext.getUserInfo(req);
    } catch (WRException e) {
      Logger.logE(e);
      // No window exists yet at this point, so the message is rendered in the JVM default locale.
      return super.writeErrorMessage(res, e, Locale.getDefault());
    }
    UserSession userSession = ClientContext.getHttpRptServer(req).getHttpUserSessionManager().getUserSession((HttpServletRequest)req);
    Wizzard wizzard = null;
    ReportWindow win = wm.getWindow(repID);

    WebReportService wrs = null;
    try {
      wrs = getWebReportService();
    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorPage(res, e);
    }
    try {
      // Whether a window is already registered under the request id decides between creating the
      // report and reusing the stored wizard.
      if (win == null) {
        ActionResult ar = createReport(wrs, repID, user, this.reqParams);
        if (ar.isOK()) {
          ID cID = ar.getChannelID();
          ((HttpServletRequest)req).getSession().setAttribute(repID.toString(), cID);
          ReportImpl rep = new ReportImpl(repID, cID);
          window = wm.createWindow(getHttpSessionID(req), repID, user);
          window.bindUserSession(userSession);
          // jrd_window is added before prepareActionParameter reads reqParams, so the wizard's
          // action parameters carry the new window id.
          this.reqParams.put("jrd_window", repID);
          window.putObject(cID, rep);
          // The new report is registered in the window and made current, so getReport() later
          // returns it for the channel slot.
          window.setCurrentReportAs(cID);

          ActionParameterImpl apm = prepareActionParameter(this.reqParams);
          ActionEnvImpl aenv = new ActionEnvImpl(window, apm);
          wizzard = new WRptWizzard(aenv);
          // The panels are added in the order page, layout, data, style.
          wizzard.addWizzardPanel(new PagePanel());
          wizzard.addWizzardPanel(new LayoutPanel());
          wizzard.addWizzardPanel(new DataPanel());
          wizzard.addWizzardPanel(new StylePanel());
          window.putObject(WIZZARD, wizzard);
          ReportInfo repInfo = (ReportInfo)ar.getResultObject();
          window.putObject(RESTREE, repInfo.getAvailableResource());
        } else {
          // The exception carried by a failed result is thrown here instead of rendering the page.
          throw ar.getException();
        }
      } else {
        window = wm.getWindow(repID);
        // On reuse, the wizard and its panel state come from the window, so the panels are not
        // rebuilt.
        wizzard = (Wizzard)window.getObject(WIZZARD);
        // The window id and the current report id are passed, and the resource tree is replaced
        // with fresh data on every visit.
        Result ar = getReportInfo(wrs, repID, window.getReport().getID(), new Properties());
        if (ar.isOK()) {
          ReportInfo repInfo = (ReportInfo)ar.getResultObject();
          window.putObject(RESTREE, repInfo.getAvailableResource());
        } else {
          throw ar.getException();
        }
      }
      wizzard.refresh();
      res.setContentType("text/html; charset=utf-8");
      Templates temp = wizzard.getTemplate();
      ViewLogic logic = wizzard.getViewLogic();
      ViewLogic vt = logic.getViewLogic("title");
      if (vt != null) {
        vt.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.wizzard.WRptWizzard", window.getNLSProvider()));
      }
      ViewLogic windowName = logic.getViewLogic("terminal");
      if (windowName != null) {
        windowName.setValue(window.getID());
      }
      ViewLogic reportName = logic.getViewLogic("channel");
      if (reportName != null) {
        reportName.setValue(window.getReport().getID());
      }
      // RESTREE was set in both branches above, and its string form fills the datasource slot.
      JNode dataTree = (JNode)window.getObject(RESTREE);
      ViewLogic dataLogic = logic.getViewLogic("datasource");
      if (dataLogic != null) {
        dataLogic.setValue(dataTree.toString());
      }
      ViewLogic dict = logic.getViewLogic("NLSDict");
      if (dict != null) {
        dict.setValue(window.getDictionary());
      }
      TemplateAssembler.write(res.getWriter(), temp, logic);
    } catch (IOException e) {
      WRException we = new WRException(131073, e);
      Logger.logE(we);
      return super.writeErrorPage(res, we);
    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorPage(res, e);
    }
    return 0;
  }

  /**
   * Prepares the parameters under the action name CreateReportAction, then asks the service to
   * create the report. Any RuntimeException from the service is wrapped as a WRException with code
   * 131074, so the caller handles it on its WRException path.
   */
  private ActionResult createReport(WebReportService wrs, ID repID, UserInfo user, Map params) throws WRException {
    ActionParameterImpl aPmt = prepareActionParameter("CreateReportAction", params);
    ActionResult ar = null;
    try {
      ar = wrs.createReport(repID, user, aPmt);
    } catch (RuntimeException e) {
      throw new WRException(131074, e);
    }
    return ar;
  }

  /**
   * Fetches report info from the service, wrapping any RuntimeException as a WRException with code
   * 131074, the same as createReport does.
   */
  private Result getReportInfo(WebReportService wrs, ID cID, ID rID, Properties props) throws WRException {
    Result rr = null;
    try {
      rr = wrs.getReportInfo(cID, rID, props);
    } catch (RuntimeException e) {
      throw new WRException(131074, e);
    }
    return rr;
  }
}
