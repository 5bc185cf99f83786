/*
 * Serves the table header properties dialog as a UTF-8 HTML page. doAction validates the action
 * environment first. It then takes the window and channel IDs, the "jrd_component" request
 * parameter and the user's locale. With these it builds a TableHeaderProperties dialog, sets its
 * page title and help path, and merges template and view logic into the response. Errors during
 * construction or writing are logged and turned into an error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.TableHeaderProperties;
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
 * OpenTableHeaderPropertiesAction
 * </p>
 * <p>
 * Description: Extends AbstractAction and override doAction() method
 * </p>
 *  
 */
public final class OpenTableHeaderPropertiesAction extends AbstractAction {

    /* (non-Javadoc)
     * @see com.mirevo.webreport.client.action.AbstractAction#doAction(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
     */
    @Override
    public int doAction(ServletRequest req, ServletResponse resp) {
        // Returns the error page without further work if the environment is not valid. This
        // failure is not logged.
        try {
            checkActionEnv(req);
        } catch (WRException e) {
            return writeErrorPage(resp, e);
        }

        // Read only once the environment check has passed.
        ID win_id = getWindowID();
        ID channel_id = getChannelID();

        // The component name is forwarded unchanged to the dialog.
        String comp_name = (String) reqParams.get("jrd_component");

        // The locale comes from the user info of the window with ID win_id.
        Locale locale = getWindowManager().getWindow(win_id).getUserInfo().getLocale();

        // Set response content type
        resp.setContentType("text/html; charset=utf-8");

        // Because the content type with its charset was set before getWriter is called in this
        // block, the output is UTF-8.
        try {
            // The dialog's template and view logic are used straight after construction, without a
            // refresh.
            TableHeaderProperties thp = new TableHeaderProperties(locale, win_id, channel_id, null, comp_name);
            Templates temp = thp.getTemplate();
            ViewLogic vl = thp.getViewLogic();

            // The title is resolved by TableHeaderProperties' class name and win's NLS provider,
            // but only when the template has a "title" slot.
            ViewLogic pageTitleVl = (ViewLogic) vl.getViewLogic("title");
            if (pageTitleVl != null)
                pageTitleVl.setValue(ClientContext.getPageTitle(TableHeaderProperties.class.getName(), win
                        .getNLSProvider()));
            // The help path is keyed by the same class name and is skipped when the slot is
            // missing.
            ViewLogic pageHelpVl = (ViewLogic) vl.getViewLogic("help");
            if (pageHelpVl != null)
                pageHelpVl.setValue(ClientContext.getHelpPath(TableHeaderProperties.class.getName()));

            // Write merged output
            TemplateAssembler.write(resp.getWriter(), temp, vl);
        } catch (IOException e) {
            // An IOException is wrapped in a WRException with code 131073, logged, and shown as
            // the error page.
            WRException exc = new WRException(131073, e);
            Logger.logE(exc);
            return writeErrorPage(resp, exc);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(resp, e);
        }
        // Reached only when the page was written in full.
        return 0;
    }
}
