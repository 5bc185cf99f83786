/*
 * Renders the DialogFilter page as UTF-8 HTML. doAction checks the action environment, builds a
 * DialogFilter from an ActionEnvImpl, refreshes it, and fills only the title, terminal and channel
 * slots before writing the template to the response. Failures log a WRException and return the
 * result of writeErrorPage; success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.DialogFilter;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenDialogFilterAction extends AbstractAction {

    public OpenDialogFilterAction() {
    }

    @Override
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            // Runs first; a failed check ends the action with an error page before any dialog is
            // built.
            checkActionEnv(request);
        } catch(WRException e) {
            return writeErrorPage(response, e);
        }
        
        WRException exception;
        ActionEnvImpl aenv = new ActionEnvImpl(win, Aparam);
        response.setContentType("text/html; charset=utf-8");

        try {
            DialogFilter dialog = new DialogFilter(aenv);
            // refresh precedes getTemplate and getViewLogic, so the slots below are set on the
            // objects returned after it.
            dialog.refresh();
            Templates templates = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();

            ViewLogic vlogic;
            //dialog title
            vlogic = viewLogic.getViewLogic("title");
            // Each slot is set only if the template defines it; a missing slot is skipped without
            // error.
            if (vlogic != null) {
                vlogic.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.DialogFilter", win.getNLSProvider()));
            }
            //terminal id
            vlogic = viewLogic.getViewLogic("terminal");
            if (vlogic != null) {
                vlogic.setValue(tid);
            }
            //channel id
            vlogic = viewLogic.getViewLogic("channel");
            if (vlogic != null) {
                vlogic.setValue(channel_id);
            }

            // An IOException from getWriter or the write is wrapped in a WRException.
            TemplateAssembler.write(response.getWriter(), templates, viewLogic);

            return 0;
        } catch (IOException e) {
            exception = new WRException(131073, e);
            Logger.logE(exception);
            return writeErrorPage(response, exception);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(response, e);
        }
    }
}
