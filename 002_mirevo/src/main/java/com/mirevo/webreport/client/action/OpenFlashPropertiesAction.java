/*
 * Serves the Flash properties dialog. It resolves the window and channel IDs, the jrd_component
 * key and the user's locale, builds FlashProperties from them, and writes its template with the
 * title and help slots filled. Failures while building or writing are logged and turned into an
 * error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FlashProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFlashPropertiesAction extends AbstractAction {
    public int doAction(ServletRequest request, ServletResponse response) {
        // Never changed below, so a successful run returns 0.
        int ret = 0;

        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }

        // The local tid hides the inherited tid within this method; both IDs are handed to the
        // dialog constructor.
        ID tid = getWindowID();
        ID cid = getChannelID();
        // Read from the raw request parameters rather than Aparam.
        String skey = (String) reqParams.get("jrd_component");
        // The locale comes from the window that the window manager finds for tid, while the title
        // below uses win's NLS provider.
        Locale locale = getWindowManager().getWindow(tid).getUserInfo().getLocale();
        response.setContentType("text/html; charset=utf-8");
        try {
            FlashProperties flashProperties = new FlashProperties(locale, tid, cid, null, skey);
            Templates templates = flashProperties.getTemplate();
            ViewLogic view = flashProperties.getViewLogic();

            ViewLogic vl = view.getViewLogic("title");
            if (vl != null) {
                vl.setValue(ClientContext.getPageTitle(FlashProperties.class.getName(), win.getNLSProvider()));
            }

            vl = view.getViewLogic("help");
            if (vl != null) {
                vl.setValue(ClientContext.getHelpPath(FlashProperties.class.getName()));
            }

            TemplateAssembler.write(response.getWriter(), templates, view);
        } catch (IOException e) {
            WRException wre = new WRException(131073, e);
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        } catch (WRException wre) {
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        }

        return ret;
    }
}
