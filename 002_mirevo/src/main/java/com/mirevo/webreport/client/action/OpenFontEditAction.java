/*
 * Serves the font editor page. It first fetches the supported report styles and stores the
 * collection on the window under the ID parsed from "styles". It then builds and refreshes a
 * FontEdit, fills the title, help and NLS dictionary slots, and writes the page. A failed style
 * lookup is logged and answered with an error page before any content type is set.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.FontEdit;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFontEditAction extends AbstractAction {

    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorPage(response, e);
        }
        // Runs before the editor is built, so a style lookup failure ends the request without
        // constructing FontEdit.
        Result res = WRS.getSupportedReportStyles();
        if(!res.isOK()) {
            WRException e = res.getException();
            Logger.logE(e);
            return writeErrorPage(response, e);
        }
        Collection resObj = (Collection) res.getResultObject();
        // The collection is placed on the window before FontEdit is created, under the ID that
        // Tools.parseID yields for "styles".
        win.putObject(Tools.parseID("styles"), resObj);
        // The editor gets parameters rebuilt from the raw request rather than the shared
        // Aparam.
        ActionParameterImpl param = prepareActionParameter(reqParams);
        response.setContentType("text/html; charset=utf-8");

        try {
            FontEdit edit = new FontEdit(new ActionEnvImpl(win, param));
            edit.refresh();
            Templates templates = edit.getTemplate();
            ViewLogic view = edit.getViewLogic();

            ViewLogic vl = view.getViewLogic("title");
            if (vl != null) {
                // Title and help are keyed by FontEdit's class name.
                vl.setValue(ClientContext.getPageTitle(FontEdit.class.getName(), win.getNLSProvider()));
            }
            vl = view.getViewLogic("help");
            if (vl != null) {
                vl.setValue(ClientContext.getHelpPath(FontEdit.class.getName()));
            }

            vl = view.getViewLogic("NLSDict");
            if (vl != null) {
                vl.setValue(win.getDictionary());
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
