/*
 * Renders the Top-N dialog as an HTML page. It checks the action environment, builds a TopNDialog
 * over the current window and action parameters, and refreshes it. It then fills whichever named
 * template slots exist (two titles, a help path, the terminal and channel ids) and writes the
 * assembled template to the response. An environment-check failure becomes an error page without
 * logging, while I/O and WRException failures during rendering are logged first; 0 is returned on
 * success.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.TopNDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenTopNAction extends AbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      // The fields win, Aparam, tid and channel_id are used only after this check has passed.
      this.checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorPage(res, e);
    }
    ActionEnvImpl aenv = new ActionEnvImpl(this.win, this.Aparam);
    // The content type is set before getWriter is called at the end, so the servlet writer encodes
    // the page as UTF-8.
    res.setContentType("text/html; charset=utf-8");

    try {
      TopNDialog dialog = new TopNDialog(aenv);
      dialog.refresh();
      Templates temp = dialog.getTemplate();
      ViewLogic logic = dialog.getViewLogic();
      // Each slot is looked up by name and filled only when the template has it, so a missing slot
      // is skipped, not an error.
      ViewLogic vt = logic.getViewLogic("title");
      if (vt != null) {
        vt.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.dialog.TopNDialog", this.win.getNLSProvider()));
      }
      ViewLogic vt2 = logic.getViewLogic("title2");
      if (vt2 != null) {
        // The series title is trimmed of surrounding whitespace; the main title above is not.
        vt2.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.dialog.TopNDialog_Series", this.win.getNLSProvider()).trim());
      }
      ViewLogic vt2h = logic.getViewLogic("help2");
      if (vt2h != null) {
        vt2h.setValue(ClientContext.getHelpPath("com.mirevo.webreport.client.ui.dialog.TopNDialog_Series"));
      }
      ViewLogic windowName = logic.getViewLogic("terminal");
      if (windowName != null) {
        windowName.setValue(this.tid);
      }
      ViewLogic reportName = logic.getViewLogic("channel");
      if (reportName != null) {
        reportName.setValue(this.channel_id);
      }
      TemplateAssembler.write(res.getWriter(), temp, logic);
    } catch (IOException e) {
      // An IOException from getWriter or from assembling the page is wrapped with code 131073
      // before it is logged and reported.
      WRException wre = new WRException(131073, e);
      Logger.logE(wre);
      return writeErrorPage(res, wre);
    } catch (WRException e) {
      Logger.logE(e);
      return writeErrorPage(res, e);
    }
    return 0;
  }
}
