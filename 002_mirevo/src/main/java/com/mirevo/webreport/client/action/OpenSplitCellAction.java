/*
 * Renders the split-cell dialog as a UTF-8 HTML page. doAction first checks the action
 * environment. It then asks the web report service for the supported report styles and stores them
 * on the shared window object. Next it builds and refreshes a SplitCellProperties dialog over that
 * window and fills the title and help slots of its view logic. Finally it merges the template with
 * the view logic into the response writer. Any failure turns into an error page, and that page's
 * return value replaces the 0 that a successful render returns.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.SplitCellProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p>
 * OpenSplitCellAction
 * </p>
 * <p>
 * Description: Extends AbstractAction and override doAction() method
 * </p>
 *  
 */
public class OpenSplitCellAction extends AbstractAction {

    /* (non-Javadoc)
     * @see com.mirevo.webreport.client.action.AbstractAction#doAction(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse resp) {
        // The inherited state used below (reqParams, win) is read only after this check succeeds.
        // If the check fails, the method returns an error page at once without logging.
        try {
            checkActionEnv(req);
        } catch (WRException e) {
            return writeErrorPage(resp, e);
        }

        // Built from the request parameters and later handed to the dialog, together with win,
        // through an ActionEnvImpl.
        ActionParameterImpl action_param = prepareActionParameter(reqParams);
        // Set response content type
        resp.setContentType("text/html; charset=utf-8");

        // The content type with its charset was set above, before getWriter is called in this
        // block. Under the Servlet API the charset only applies to the writer if it is set first.
        try {
            Result result = getWebReportService().getSupportedReportStyles();
            // A failed service call carries its own WRException, which is logged and rendered as
            // the error page. In that case no dialog is built.
            if (!result.isOK()) {
                WRException e = result.getException();
                Logger.logE(e);
                return writeErrorPage(resp, e);
            }
            Collection styles = (Collection) result.getResultObject();
            // The styles are stored on the window before the dialog is constructed. They are
            // therefore already in place when the dialog receives win through its ActionEnvImpl.
            win.putObject(Tools.parseID("styles"), styles);

            SplitCellProperties spc = new SplitCellProperties(new ActionEnvImpl(win, action_param));

            // refresh runs before the template and view logic are read, so the page reflects the
            // dialog state after refreshing.
            spc.refresh();

            Templates temp = spc.getTemplate();
            ViewLogic vl = spc.getViewLogic();
            // A slot lookup may return null. A template without a "title" or "help" slot simply
            // leaves that slot unfilled.
            ViewLogic pageTitleVl = (ViewLogic) vl.getViewLogic("title");
            if (pageTitleVl != null)
                pageTitleVl.setValue(ClientContext.getPageTitle(SplitCellProperties.class.getName(), win
                        .getNLSProvider()));
            ViewLogic pageHelpVl = (ViewLogic) vl.getViewLogic("help");
            if (pageHelpVl != null)
                pageHelpVl.setValue(ClientContext.getHelpPath(SplitCellProperties.class.getName()));
            // Write merged output
            TemplateAssembler.write(resp.getWriter(), temp, vl);
        } catch (IOException e) {
            // An IOException from getWriter or from writing is wrapped in a WRException with the
            // fixed code 131073. It can then be logged and passed to writeErrorPage like the other
            // failures.
            WRException exc = new WRException(131073, e);
            Logger.logE(exc);
            return writeErrorPage(resp, exc);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(resp, e);
        }
        // Reached only when the whole page was written.
        return 0;
    }

}
