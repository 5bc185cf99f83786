/*
 * Serves the properties dialog of a filter control. It builds FilterControlProperties for the
 * user's locale, the current window and channel, and the jrd_component key. It then fills the
 * title, help, terminal, channel and NLS dictionary slots and writes the assembled page. Failures
 * while building or writing are logged and rendered as an error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FilterControlProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFilterControlPropertiesAction extends AbstractAction {

    public int doAction(ServletRequest request, ServletResponse response) {

        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }

        ActionEnvImpl aEnv = new ActionEnvImpl(win, Aparam);
        // Set before TemplateAssembler.write obtains the writer; under the servlet API, a charset
        // set after getWriter has no effect.
        response.setContentType("text/html; charset=utf-8");

        try {
            String component = (String) Aparam.getParameter("jrd_component");
            FilterControlProperties filterControlProperties
                    = new FilterControlProperties(win.getUserInfo().getLocale(), tid, channel_id, null, component, aEnv);
            Templates templates = filterControlProperties.getTemplate();
            ViewLogic view = filterControlProperties.getViewLogic();

            ViewLogic vl = view.getViewLogic("title");
            if (vl != null) {
                // Title and help are keyed by the dialog's class name, so renaming that class
                // changes which entries are looked up.
                vl.setValue(ClientContext.getPageTitle(FilterControlProperties.class.getName(), win.getNLSProvider()));
            }

            vl = view.getViewLogic("help");
            if (vl != null) {
                vl.setValue(ClientContext.getHelpPath(FilterControlProperties.class.getName()));
            }

            vl = view.getViewLogic("terminal");
            if (vl != null) {
                vl.setValue(tid);
            }

            vl = view.getViewLogic("channel");
            if (vl != null) {
                vl.setValue(channel_id);
            }

            vl = view.getViewLogic("NLSDict");
            if (vl != null) {
                vl.setValue(win.getDictionary());
            }

            TemplateAssembler.write(response.getWriter(), templates, view);
        } catch (IOException e) {
            WRException wre = new WRException(131073, e);
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(response, e);
        }

        return 0;
    }

}
