/*
 * Renders the fill effects dialog page. After the environment check, doAction builds an
 * ActionEnvImpl from win and Aparam, then creates and refreshes a FillEffects dialog. It sets the
 * title, terminal and channel slots that the template defines and writes the page. I/O failures
 * and WRExceptions are logged and reported with writeErrorPage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FillEffects;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFillEffectsAction extends AbstractAction {

    @Override
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            // A failed check returns the error page result at once; no dialog is created.
            checkActionEnv(req);
        } catch (WRException ex) {
            return writeErrorPage(res, ex);
        }
        ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
        // Set before getWriter so the UTF-8 charset applies.
        res.setContentType("text/html; charset=utf-8");
        try {
            FillEffects fe = new FillEffects(env);
            fe.refresh();
            Templates t = fe.getTemplate();
            ViewLogic v = fe.getViewLogic();
            // -- set title
            ViewLogic vl = v.getViewLogic("title");
            if (vl != null) {
                String title = ClientContext.getPageTitle(FillEffects.class.getName(), win.getNLSProvider());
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
            // -- write page
            TemplateAssembler.write(res.getWriter(), t, v);
        } catch (IOException e) {
            // Wraps an I/O failure in a WRException with a fixed code so both failure kinds share
            // one reporting path.
            WRException wr = new WRException(131073, e);
            Logger.logE(wr);
            return writeErrorPage(res, wr);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(res, e);
        }
        // 0 is reached only after the page has been written without error.
        return 0;
    }
}
