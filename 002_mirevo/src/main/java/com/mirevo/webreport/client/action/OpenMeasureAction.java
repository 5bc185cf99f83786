/*
 * Renders the measure dialog page. It builds a MeasureDialog from an action environment that wraps
 * the report window and the request parameters, refreshes it, and fills the template's title,
 * terminal, channel and measure slots before writing the HTML. The raw jrd_objdef string is passed
 * unparsed into the measure slot. IO and WRException failures are logged and answered with an
 * error page; a written page returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.MeasureDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenMeasureAction extends AbstractAction {
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }

        // Not checked for null; whatever value arrives goes straight into the measure slot.
        String objdef = (String) Aparam.getParameter("jrd_objdef");
        ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
        response.setContentType("text/html; charset=utf-8");
        try {
            MeasureDialog dlg = new MeasureDialog(env);
            // refresh comes before the template and view logic are read.
            dlg.refresh();
            Templates template = dlg.getTemplate();
            ViewLogic vl = dlg.getViewLogic();
            ViewLogic vl1 = null;
            vl1 = vl.getViewLogic("title");
            if (vl1 != null) {
                // The title is looked up by the dialog's class name through the window's NLS
                // provider.
                vl1.setValue(ClientContext.getPageTitle(MeasureDialog.class.getName(), win.getNLSProvider()));
            }
            vl1 = vl.getViewLogic("terminal");
            if (vl1 != null) vl1.setValue(tid);
            vl1 = vl.getViewLogic("channel");
            if (vl1 != null) vl1.setValue(channel_id);
            vl1 = vl.getViewLogic("measure");
            if (vl1 != null) vl1.setValue(objdef);
            TemplateAssembler.write(response.getWriter(), template, vl);
            return 0;
        } catch (IOException e) {
            WRException wre = new WRException(131073, e);
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        } catch (WRException wre) {
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        }
    }
}
