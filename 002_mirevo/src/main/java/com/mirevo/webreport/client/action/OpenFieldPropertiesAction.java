/*
 * Renders the field properties dialog for the component named by the jrd_component request
 * parameter. doAction builds FieldProperties directly from the locale, terminal and channel IDs
 * and the component name, and does not call refresh. It then fills the title and help slots, each
 * only when present, and writes the page. I/O errors, WRExceptions and runtime exceptions each end
 * in writeErrorPage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FieldProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFieldPropertiesAction extends AbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException e1) {
            return writeErrorPage(res, e1);
        }
        FieldProperties properties;
        res.setContentType("text/html; charset=utf-8");
        // Read from the raw request parameter map rather than Aparam; the value may be null and is
        // passed on unchanged.
        String comp_name = (String) reqParams.get("jrd_component");
        try {
            properties = new FieldProperties(locale, tid, channel_id, null, comp_name, true);
            Templates t = properties.getTemplate();
            ViewLogic v = properties.getViewLogic();
            ViewLogic vl = v.getViewLogic("title");
            if (vl != null) {
                String title = ClientContext.getPageTitle(FieldProperties.class.getName(), win.getNLSProvider());
                vl.setValue(title);
            }
            vl = v.getViewLogic("help");
            if (vl != null) {
                // The help path is looked up by the dialog's class name, the same key used for the
                // page title.
                String help = ClientContext.getHelpPath(FieldProperties.class.getName());
                vl.setValue(help);
            }
            TemplateAssembler.write(res.getWriter(), t, v);
        } catch (IOException e) {
            // This action uses a different wrap code for I/O failures than the other dialog
            // actions.
            WRException wr = new WRException(65537, e);
            Logger.logE(wr);
            return writeErrorPage(res, wr);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(res, e);
        } catch (RuntimeException e) {
            // Runtime exceptions from building or filling the dialog are wrapped with their own
            // code, so they still produce an error page instead of escaping.
            WRException wr = new WRException(131074, e);
            Logger.logE(wr);
            return writeErrorPage(res, wr);
        }
        return 0;
    }
}
