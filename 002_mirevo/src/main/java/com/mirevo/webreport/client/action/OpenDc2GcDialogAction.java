/*
 * Renders the TableDc2GcDialog for one table column as a UTF-8 HTML page. doAction checks the
 * environment, builds the dialog from an ActionEnvImpl, refreshes it, and fills the template's
 * title, terminal, channel, compName and colIndex slots. The action makes no server request of its
 * own. Failures log a WRException and return the result of writeErrorPage; success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.TableDc2GcDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenDc2GcDialogAction extends AbstractAction {
    
    public OpenDc2GcDialogAction() {
    }
    
    @Override
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch(WRException e) {
            return writeErrorPage(response, e);
        }
        
        WRException exception;
        ActionEnvImpl aenv = new ActionEnvImpl(win, Aparam);
        String compName = (String) Aparam.getParameter("jrd_component");
        // jrd_cidx stays as the raw request string; it is not parsed or range-checked here, so any
        // text reaches the colIndex slot unchanged.
        String colIndex = (String) Aparam.getParameter("jrd_cidx");
        response.setContentType("text/html; charset=utf-8");
        
        try {
            
            TableDc2GcDialog dialog = new TableDc2GcDialog(aenv);
            
            // The dialog is refreshed before its template and view logic are fetched, and the slot
            // values below are set on the objects returned afterwards.
            dialog.refresh();
            Templates templates = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();
            
            ViewLogic vlogic;
            //dialog title
            vlogic = viewLogic.getViewLogic("title");
            // Each slot is set only if the template defines it; a missing slot is skipped.
            if (vlogic != null) {
                vlogic.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.dialog.TableDc2GcDialog", win.getNLSProvider()));
            }
            //terminal id
            vlogic = viewLogic.getViewLogic("terminal");
            if (vlogic != null) {
                vlogic.setValue(tid);
            }
            //channel id
            vlogic = viewLogic.getViewLogic("channel");
            if (vlogic != null) {
                vlogic.setValue(channel_id);
            }
            //component name
            vlogic = viewLogic.getViewLogic("compName");
            if (vlogic != null) {
                vlogic.setValue(compName);
            }
            //column index
            vlogic = viewLogic.getViewLogic("colIndex");
            if (vlogic != null) {
                vlogic.setValue(colIndex);
            }
                        
            // An IOException from getWriter or the write is wrapped in a WRException and turned
            // into an error page.
            TemplateAssembler.write(response.getWriter(), templates, viewLogic);

            return 0;
        } catch (IOException e) {
            exception = new WRException(131073, e);
            Logger.logE(exception);
            return writeErrorPage(response, exception);
        } catch (WRException e) {
            Logger.logE(e);
            return writeErrorPage(response, e);
        }
    }
}
