/*
 * Renders the crosstab properties dialog as a UTF-8 HTML page. Unlike the sibling actions, it
 * reads tid and channel_id into locals through getWindowID and getChannelID and takes
 * jrd_component from reqParams. It looks up the report window through the window manager to get
 * the user's locale, then builds CrosstabProperties directly from these values. The template
 * receives a title and a help path; failures log and return the result of writeErrorPage, and
 * success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.ui.dialog.CrosstabProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenCrosstabPropertiesAction extends AbstractAction{

    public OpenCrosstabPropertiesAction(){
    }

    @Override
    public int doAction(ServletRequest request, ServletResponse response){
        try {
            checkActionEnv(request);
        } catch(WRException e) {
            return writeErrorPage(response, e);
        }

        WRException exception;
        ID tid = getWindowID();
        ID channel_id = getChannelID();
        // This value is read from reqParams, not Aparam as the other dialog actions do.
        String compName = (String) reqParams.get("jrd_component");
        response.setContentType("text/html; charset=utf-8");

        ReportWindow win = getWindowManager().getWindow(tid);
        // A tid with no registered window is reported before the dialog is built, because the
        // locale and the NLS provider both come from that window.
        if (win == null) {
            exception = new WRException(524291);
            Logger.logE(exception);
            return writeErrorPage(response, exception);
        }
        Locale locale = win.getUserInfo().getLocale();

        try {
            // The dialog is built from the locale and ids rather than an ActionEnvImpl, and
            // getTemplate is called without a refresh.
            CrosstabProperties dialog = new CrosstabProperties(locale, tid, channel_id, null, compName);
            Templates templates = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();
            
            ViewLogic viewl;
            //page title
            viewl = viewLogic.getViewLogic("title");
            if (viewl != null) 
                viewl.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.dialog.CrosstabProperties", win.getNLSProvider()));
            //help path
            viewl = viewLogic.getViewLogic("help");
            // The help path is resolved from the dialog class name alone, not from the window.
            if (viewl != null)
                viewl.setValue(ClientContext.getHelpPath("com.mirevo.webreport.client.ui.dialog.CrosstabProperties"));
            
            TemplateAssembler.write(response.getWriter(), templates, viewLogic);
         
            return 0;
        } catch (IOException e) {
            exception = new WRException(131073, e);
            Logger.logE(exception);
            return writeErrorPage(response, exception);
        } catch(WRException e) {
            Logger.logE(e);
            return writeErrorPage(response, e);
        }
    }
}
