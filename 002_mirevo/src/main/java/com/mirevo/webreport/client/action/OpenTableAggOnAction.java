/*
 * Renders the table aggregation dialog page and puts into it the context values the page carries.
 * doAction checks the action environment and wraps the inherited win and Aparam in an
 * ActionEnvImpl. It reads the component name, column name and column index from Aparam, then
 * builds and refreshes a TableAggOnDialog. It fills the title, terminal, channel, compName,
 * colIndex and colName slots of the view logic before merging the template into the UTF-8
 * response. A WRException or IOException ends in an error page instead of the 0 success result.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.TableAggOnDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p>
 * OpenTableAggOnAction
 * </p>
 * <p>
 * Description: Extends AbstractAction and override doAction() method
 * </p>
 *  
 */
public final class OpenTableAggOnAction extends AbstractAction {

    /**
    * Constructor.
    */
    public OpenTableAggOnAction() {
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

        // Aparam, win, tid and channel_id are inherited and are read only after this check
        // succeeds.
        try {
            checkActionEnv(req);
        } catch (WRException e) {
            return writeErrorPage(resp, e);
        }

        // The same win and Aparam carried by this environment are also read directly below, for
        // the slot values.
        ActionEnvImpl envi = new ActionEnvImpl(win, Aparam);

        // The three values are cast to String and copied unchanged into the compName, colName and
        // colIndex slots.
        String comp_name = (String) Aparam.getParameter("jrd_component");
        String col_name = (String) Aparam.getParameter("jrd_column");
        // The column index stays a string and is never parsed to a number here.
        String col_idx = (String) Aparam.getParameter("jrd_cidx");

        // Set response content type
        resp.setContentType("text/html; charset=utf-8");

        // The content type with its charset is already set, before getWriter runs at the end of
        // this block.
        try {
            TableAggOnDialog dlg = new TableAggOnDialog(envi);
            // refresh runs before the template and view logic are read.
            dlg.refresh();
            Templates temp = dlg.getTemplate();
            ViewLogic vl = dlg.getViewLogic();
            // The title is looked up by the dialog's class name and localised with win's NLS
            // provider. This action sets no help path.
            ViewLogic pageTitleVl = (ViewLogic) vl.getViewLogic("title");
            if (pageTitleVl != null)
                pageTitleVl.setValue(ClientContext.getPageTitle(dlg.getClass().getName(), win.getNLSProvider()));
            // The terminal and channel slots receive the inherited tid and channel_id. Each of the
            // five lookups from here on is null-checked, so a slot the template lacks is skipped
            // without error.
            ViewLogic terminalVl = (ViewLogic) vl.getViewLogic("terminal");
            if (terminalVl != null)
                terminalVl.setValue(tid);
            ViewLogic channelVl = (ViewLogic) vl.getViewLogic("channel");
            if (channelVl != null)
                channelVl.setValue(channel_id);
            ViewLogic compNameVl = (ViewLogic) vl.getViewLogic("compName");
            if (compNameVl != null)
                compNameVl.setValue(comp_name);
            ViewLogic colIndexVl = (ViewLogic) vl.getViewLogic("colIndex");
            if (colIndexVl != null)
                colIndexVl.setValue(col_idx);
            ViewLogic colNameVl = (ViewLogic) vl.getViewLogic("colName");
            if (colNameVl != null)
                colNameVl.setValue(col_name);

            TemplateAssembler.write(resp.getWriter(), temp, vl);
        } catch (IOException e) {
            // An IOException is wrapped with code 131073 so that it is logged and reported through
            // writeErrorPage like a WRException.
            WRException exc = new WRException(131073, e);
            Logger.logE(exc);
            return writeErrorPage(resp, exc);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(resp, e);
        }
        // Returned only after TemplateAssembler.write completes without an exception.
        return 0;
    }
}
