/*
 * Renders the value-selector dialog as an HTML page, optionally carrying a column-values
 * definition taken from the jrd_objdef parameter. After the environment check it refreshes a
 * ValueSelector and parses the definition. It fills the title, terminal, channel and valueDef
 * slots and streams the template. Parse errors, I/O errors and WRExceptions are each logged and
 * turned into an error page, each under its own code.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ColumnValuesDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.ValueSelector;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenValueSelectorAction extends AbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      this.checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorPage(res, e);
    }
    // The raw definition is read before the try block, but it is parsed only inside it, so a
    // malformed value is caught below.
    String vstr = (String)this.Aparam.getParameter("jrd_objdef");
    ColumnValuesDef valdef = null;
    ActionEnvImpl aenv = new ActionEnvImpl(this.win, this.Aparam);
    res.setContentType("text/html; charset=utf-8");

    try {
      ValueSelector dialog = new ValueSelector(aenv);
      dialog.refresh();
      Templates temp = dialog.getTemplate();
      ViewLogic logic = dialog.getViewLogic();
      // A missing jrd_objdef leaves valdef null, and the valueDef slot is then left unfilled.
      if (vstr != null) valdef = ColumnValuesDef.parse(vstr);
      ViewLogic vt = logic.getViewLogic("title");
      if (vt != null) {
        vt.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.ValueSelector", this.win.getNLSProvider()));
      }
      ViewLogic windowName = logic.getViewLogic("terminal");
      if (windowName != null) {
        windowName.setValue(this.tid);
      }
      ViewLogic reportName = logic.getViewLogic("channel");
      if (reportName != null) {
        reportName.setValue(this.channel_id);
      }
      ViewLogic valDef = logic.getViewLogic("valueDef");
      if (valDef != null && valdef != null) {
        // The slot gets the parsed definition serialised again by toString, not the raw request
        // string.
        valDef.setValue(valdef.toString());
      }
      TemplateAssembler.write(res.getWriter(), temp, logic);
    } catch (IOException e) {
      WRException wre = new WRException(131073, e);
      Logger.logE(wre);
      return writeErrorPage(res, wre);
    } catch (WRException e) {
      Logger.logE(e);
      return writeErrorPage(res, e);
    } catch (JSONException e) {
      // JSON that ColumnValuesDef cannot parse is reported under code 196610, separate from the
      // I/O code 131073.
      WRException e2 = new WRException(196610, e);
      Logger.logE(e2);
      return writeErrorPage(res, e2);
    }
    return 0;
  }
}
