/*
 * Renders the field selector dialog page. After the environment check, doAction builds an
 * ActionEnvImpl from win and Aparam, then creates and refreshes a FieldSelector. It fills the
 * title, terminal, channel and NLSDict slots that the template defines and writes the page to the
 * response. Any I/O failure or WRException is logged and turned into an error page. 0 is returned
 * only when the page was written.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.FieldSelector;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFieldSelectorAction extends AbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            // The window, parameters and IDs used below are read only after this check succeeds.
            checkActionEnv(req);
        } catch (WRException e1) {
            return writeErrorPage(res, e1);
        }
        ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
        // Set before getWriter so the writer encodes UTF-8.
        res.setContentType("text/html; charset=utf-8");
        try {
            FieldSelector fs = new FieldSelector(env);
            fs.refresh();
            Templates t = fs.getTemplate();
            ViewLogic v = fs.getViewLogic();
            // -- set title
            ViewLogic vl = v.getViewLogic("title");
            if (vl != null) {
                String title = ClientContext.getPageTitle(FieldSelector.class.getName(), win.getNLSProvider());
                vl.setValue(title);
            }
            // -- set terminal id
            vl = v.getViewLogic("terminal");
            if (vl != null) {
                vl.setValue(tid);
            }
            // -- set channel id
            vl = v.getViewLogic("channel");
            if (vl != null) {
                vl.setValue(channel_id);
            }
            // -- set dictionary
            vl = v.getViewLogic("NLSDict");
            if (vl != null) {
                // The window's dictionary is copied into the page only when the template has an
                // NLSDict slot.
                vl.setValue(win.getDictionary());
            }
            // -- write page
            TemplateAssembler.write(res.getWriter(), t, v);
        } catch (IOException e) {
            // Wraps an I/O failure with a fixed code so it follows the same log-and-report path as
            // WRExceptions.
            WRException wr = new WRException(131073, e);
            Logger.logE(wr);
            return writeErrorPage(res, wr);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(res, e);
        }
        return 0;
    }
}
