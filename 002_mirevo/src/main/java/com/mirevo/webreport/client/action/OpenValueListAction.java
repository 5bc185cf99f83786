/*
 * Renders the value-list dialog as an HTML page. It follows the same steps as the other dialog
 * actions: check the environment, refresh a ValueListDialog, fill the optional title, terminal and
 * channel slots, and stream the template. Environment failures go straight to an error page, and
 * rendering failures are logged before the error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.ValueListDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenValueListAction extends AbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      this.checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorPage(res, e);
    }
    ActionEnvImpl aenv = new ActionEnvImpl(this.win, this.Aparam);
    // UTF-8 is set here, before getWriter, so the page is written in that encoding.
    res.setContentType("text/html; charset=utf-8");

    try {
      ValueListDialog dialog = new ValueListDialog(aenv);
      dialog.refresh();
      Templates temp = dialog.getTemplate();

      ViewLogic logic = dialog.getViewLogic();
      // Slots absent from the template are skipped; only the slots present get values.
      ViewLogic vt = logic.getViewLogic("title");
      if (vt != null) {
        vt.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.ValueListDialog", this.win.getNLSProvider()));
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
      // I/O failures while writing are reported under code 131073, the same code the sibling
      // dialog actions use.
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
