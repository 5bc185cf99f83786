/*
 * Serves the filter inspector page. After the environment check, a FilterInspector is built and
 * refreshed, its title, terminal and channel slots are filled, and the template is written as
 * UTF-8 HTML. A failed check returns an error page directly. I/O failures are wrapped in a
 * WRException, and these and service errors are logged before the error page is written.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.FilterInspector;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFilterInspectorAction extends AbstractAction {

    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }

        ActionEnvImpl aEnv = new ActionEnvImpl(win, Aparam);

        response.setContentType("text/html; charset=utf-8");
        try {
            FilterInspector inspector = new FilterInspector(aEnv);
            // refresh is called before the template and view logic are fetched from the inspector.
            inspector.refresh();
            Templates templates = inspector.getTemplate();
            ViewLogic view = inspector.getViewLogic();

            ViewLogic vl = view.getViewLogic("title");
            if (vl != null) {
                // The title key is a literal class-name string, not one taken from the inspector's
                // class object.
                vl.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.FilterInspector",
                        win.getNLSProvider()));
            }

            vl = view.getViewLogic("terminal");
            if (vl != null) {
                vl.setValue(tid);
            }

            vl = view.getViewLogic("channel");
            if (vl != null) {
                vl.setValue(channel_id);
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
