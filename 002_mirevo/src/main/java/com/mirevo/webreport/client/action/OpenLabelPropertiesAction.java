/*
 * Serves the HTML page of the label properties dialog for one report component. After the
 * inherited environment check, it builds a LabelProperties dialog for the component named by the
 * jrd_component request parameter and stores it in the report window. It then fills the dialog's
 * title and help slots and renders its template to the response. Failures at any stage are logged
 * and turned into an error page, whose result becomes the return value; a rendered page returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.LabelProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenLabelPropertiesAction extends AbstractAction {
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            // Runs before any inherited field such as reqParams or win is read; if it throws, the
            // error page is the whole response.
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }

        // Set before getWriter is called, so the writer encodes the page as UTF-8.
        response.setContentType("text/html; charset=utf-8");
        String componentID = (String) reqParams.get("jrd_component");
        try {
            LabelProperties dlg = new LabelProperties(locale, tid, channel_id, null, componentID);
            // The dialog is put in the window under FIELDDIALOG before rendering, so it stays
            // stored even if writing the page fails afterwards.
            win.putObject(FIELDDIALOG, dlg);
            Templates template = dlg.getTemplate();
            ViewLogic vl = dlg.getViewLogic();
            ViewLogic vl1 = vl.getViewLogic("title");
            // Both slots are optional: a template without a title or help slot just skips that
            // value.
            if (vl1 != null) {
                vl1.setValue(ClientContext.getPageTitle(LabelProperties.class.getName(),
                        win.getNLSProvider()));
            }
            ViewLogic vl2 = vl.getViewLogic("help");
            if (vl2 != null) {
                vl2.setValue(ClientContext.getHelpPath(LabelProperties.class.getName()));
            }
            TemplateAssembler.write(response.getWriter(), template, vl);
            return 0;
        } catch (IOException e) {
            WRException wre = new WRException(65537, e);
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        } catch (WRException wre) {
            Logger.logE(wre);
            return writeErrorPage(response, wre);
        } catch (RuntimeException e) {
            WRException we = new WRException(131074, e);
            Logger.logE(we);
            return writeErrorPage(response, we);
        }
    }
}
