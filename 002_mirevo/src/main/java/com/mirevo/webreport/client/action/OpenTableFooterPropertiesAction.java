/*
 * Renders the table footer properties dialog as a UTF-8 HTML page. doAction first checks the
 * action environment. It then reads the window and channel IDs, the "jrd_component" request
 * parameter and the locale of the window's user. It creates a TableFooterProperties dialog from
 * these, fills the title and help slots of its view logic, and merges the template into the
 * response writer. A WRException or IOException is logged and replaced by an error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.TableFooterProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p>
 * OpenTableFooterPropertiesAction
 * </p>
 * <p>
 * Description: Extends AbstractAction and override doAction() method
 * </p>
 * 
 */
public final class OpenTableFooterPropertiesAction extends AbstractAction {

    /**
    * Constructor.
    */
    public OpenTableFooterPropertiesAction() {
    }

    /**
     * Override this method to make functionality 
     * specific action.
     * 
     * @param req ServletRequest
     * @param resp ServletResponse
     * @return int
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse resp) {

        // If the check fails, the method returns the error page at once and nothing below runs.
        try {
            checkActionEnv(req);
        } catch (WRException e) {
            return writeErrorPage(resp, e);
        }

        // These inherited accessors are used only after the environment has been validated.
        ID win_id = getWindowID();
        ID channel_id = getChannelID();

        // The component name is passed to the dialog unchanged.
        String comp_name = (String) reqParams.get("jrd_component");

        // The locale comes from the window that the window manager holds under win_id.
        Locale locale = getWindowManager().getWindow(win_id).getUserInfo().getLocale();

        // Set response content type
        resp.setContentType("text/html; charset=utf-8");

        // The charset must be set before getWriter for the writer to encode UTF-8, and it is.
        try {
            // The template and view logic are read directly after construction; there is no
            // refresh step.
            TableFooterProperties tftp = new TableFooterProperties(locale, win_id, channel_id, null, comp_name);

            Templates temp = tftp.getTemplate();
            ViewLogic vl = tftp.getViewLogic();

            // The title is localised by the TableFooterProperties class name through win's NLS
            // provider. A template without a "title" slot skips this step.
            ViewLogic pageTitleVl = (ViewLogic) vl.getViewLogic("title");
            if (pageTitleVl != null)
                pageTitleVl.setValue(ClientContext.getPageTitle(TableFooterProperties.class.getName(), win
                        .getNLSProvider()));
            // The help path uses the same class name and is set only when the slot exists.
            ViewLogic pageHelpVl = (ViewLogic) vl.getViewLogic("help");
            if (pageHelpVl != null)
                pageHelpVl.setValue(ClientContext.getHelpPath(TableFooterProperties.class.getName()));

            // Write merged output
            TemplateAssembler.write(resp.getWriter(), temp, vl);
        } catch (IOException e) {
            // A write failure is wrapped with code 131073 so the logging and error-page path is
            // the same for both exception types.
            WRException exc = new WRException(131073, e);
            Logger.logE(exc);
            return writeErrorPage(resp, exc);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(resp, e);
        }
        // 0 signals that the page was written; every error path returns writeErrorPage's result
        // instead.
        return 0;
    }
}
