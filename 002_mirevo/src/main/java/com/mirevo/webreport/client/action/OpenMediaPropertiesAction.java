/*
 * Serves the media properties dialog page for the component named in jrd_component. Unlike the
 * sibling actions, it gets the window and channel IDs from getWindowID and getChannelID. It then
 * looks up the window through the window manager and uses that window's user locale for the
 * dialog. The title and help slots are filled before the template is written; IO and WRException
 * failures become a logged error page, and success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.ui.dialog.MediaProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenMediaPropertiesAction extends AbstractAction {
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }

        ID windowID = getWindowID();
        ID channelID = getChannelID();
        String sourceID = (String) reqParams.get("jrd_component");
        // The window is fetched by ID from the window manager rather than taken from the inherited
        // win field.
        ReportWindow window = getWindowManager().getWindow(windowID);

        // This local shadows the inherited locale, so the dialog follows the looked-up window's
        // user settings.
        Locale locale = window.getUserInfo().getLocale();

        response.setContentType("text/html; charset=utf-8");
        try {
            MediaProperties dlg = new MediaProperties(locale, windowID, channelID, null, sourceID);
            Templates template = dlg.getTemplate();
            ViewLogic vl = dlg.getViewLogic();
            ViewLogic vl1 = null;
            vl1 = vl.getViewLogic("title");
            if (vl1 != null) {
                // The title still uses the inherited win's NLS provider, while the dialog's locale
                // comes from the looked-up window.
                vl1.setValue(ClientContext.getPageTitle(MediaProperties.class.getName(), win.getNLSProvider()));
            }
            vl1 = vl.getViewLogic("help");
            if (vl1 != null) {
                vl1.setValue(ClientContext.getHelpPath(MediaProperties.class.getName()));
            }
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
