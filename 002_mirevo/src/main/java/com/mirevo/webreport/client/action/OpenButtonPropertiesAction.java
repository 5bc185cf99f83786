/*
 * Renders the properties dialog for one button component as a UTF-8 HTML page. The component id
 * comes from the jrd_component parameter. The action environment first receives the user's
 * uploaded resources under "imagelib", and is then passed with the locale, terminal and channel to
 * ButtonProperties. The template and view logic of ButtonProperties are filled and written to the
 * response, and any failure is logged and rendered through writeErrorPage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.ButtonProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenButtonPropertiesAction extends AbstractAction {

    public OpenButtonPropertiesAction() {
    }

    public int doAction(ServletRequest servletrequest, ServletResponse servletresponse) {
        try {
            checkActionEnv(servletrequest);
        } catch(WRException wrexception) {
            return writeErrorPage(servletresponse, wrexception);
        }
        ActionEnvImpl actionenv = new ActionEnvImpl(win, Aparam);
        servletresponse.setContentType("text/html; charset=utf-8");
        try {
            // "imagelib" must be put into the environment before ButtonProperties is constructed,
            // because the environment is handed to its constructor; the list is fetched for the
            // current user's id on every request.
            actionenv.put("imagelib", ClientContext.getUserUploadResources(servletrequest, user.getUserID()));
            // The cast requires jrd_component to hold a String; a ClassCastException would escape,
            // since neither catch below covers it.
            String s = (String)Aparam.getParameter("jrd_component");
            ButtonProperties buttonproperties = new ButtonProperties(locale, tid, channel_id, null, s, actionenv);
            Templates templates = buttonproperties.getTemplate();
            ViewLogic viewlogic = buttonproperties.getViewLogic();
            ViewLogic viewlogic1 = viewlogic.getViewLogic("title");
            if(viewlogic1 != null) viewlogic1.setValue(ClientContext.getPageTitle(com.mirevo.webreport.client.ui.dialog.ButtonProperties.class.getName(), win.getNLSProvider()));
            ViewLogic viewlogic2 = viewlogic.getViewLogic("help");
            // The help slot is keyed by the ButtonProperties class name, the same key used for the
            // title lookup above.
            if(viewlogic2 != null) viewlogic2.setValue(ClientContext.getHelpPath(com.mirevo.webreport.client.ui.dialog.ButtonProperties.class.getName()));
            ViewLogic viewlogic3 = viewlogic.getViewLogic("terminal");
            if(viewlogic3 != null) viewlogic3.setValue(tid);
            ViewLogic viewlogic4 = viewlogic.getViewLogic("channel");
            if(viewlogic4 != null) viewlogic4.setValue(channel_id);
            ViewLogic viewlogic5 = viewlogic.getViewLogic("NLSDict");
            if(viewlogic5 != null) viewlogic5.setValue(win.getDictionary());
            TemplateAssembler.write(servletresponse.getWriter(), templates, viewlogic);
        } catch(WRException wrexception1) {
            Logger.logE(wrexception1);
            return writeErrorPage(servletresponse, wrexception1);
        } catch(IOException ioexception) {
            WRException wrexception2 = new WRException(131073, ioexception);
            Logger.logE(wrexception2);
            return writeErrorPage(servletresponse, wrexception2);
        }
        return 0;
    }
}
