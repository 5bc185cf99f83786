/*
 * Renders the detail report dialog as a UTF-8 HTML page. doAction reads an optional client-side
 * DetailDef from jrd_objdef and builds and refreshes a DetailReportDialog. It fills the title,
 * terminal, channel and bv slots, and fills the detailDef slot with the string queryDetailDef gets
 * back from the server. Parse, server and I/O failures each log a WRException and return the
 * result of writeErrorPage; success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.DetailReportDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenDetailEditAction extends AbstractAction {

    @Override
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch(WRException e) {
            return writeErrorPage(response, e);
        }

        String compName = (String)Aparam.getParameter("jrd_component");
        String bv_name = (String)Aparam.getParameter("jrd_bv_name");
        // jrd_objdef is optional. When it is absent, detailDef stays null and the server is asked
        // with a null definition. When it is present but fails to parse, the action stops before
        // the content type is set.
        String strDefFromClient =(String) Aparam.getParameter("jrd_objdef");
        DetailDef detailDef=null;
        if (strDefFromClient != null) {
            try {
                detailDef = DetailDef.parse(strDefFromClient);
            } catch (JSONException e) {
                WRException exception = new WRException(196610, e);
                Logger.logE(exception);
                return writeErrorPage(response, exception);
            }
        }
        
        ActionEnvImpl aenv = new ActionEnvImpl(win, Aparam);
        response.setContentType("text/html; charset=utf-8");

        try {
            DetailReportDialog dialog = new DetailReportDialog(aenv);
            // refresh runs before getTemplate and getViewLogic, so the slots below are set on the
            // objects returned after it.
            dialog.refresh();

            Templates templates = dialog.getTemplate();
            ViewLogic viewLogic = dialog.getViewLogic();
            ViewLogic vlogic;

            //dialog title
            vlogic = viewLogic.getViewLogic("title");
            if (vlogic != null) {
                vlogic.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.DetailReportDialog", win.getNLSProvider()));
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
            //bv name
            vlogic = viewLogic.getViewLogic("bv");
            if (vlogic != null) {
                vlogic.setValue(bv_name);
            }
            //report definition
            vlogic = viewLogic.getViewLogic("detailDef");
            // queryDetailDef runs only when the template has a detailDef slot, so a template
            // without that slot triggers no server lookup.
            if (vlogic != null) {
                String strDefDetail= queryDetailDef(tid, channel_id, compName, detailDef);
                vlogic.setValue(strDefDetail);
            }

            TemplateAssembler.write(response.getWriter(), templates, viewLogic);
            return 0;
        } catch (IOException e) {
            WRException exception = new WRException(131073, e);
            Logger.logE(exception);
            return writeErrorPage(response, exception);
        } catch(WRException e) {
            Logger.logE(e);
            return writeErrorPage(response, e);
        }
    }

    /**
     * Returns the server's DetailDef as text, or an empty string if the result is OK but holds no
     * object. A result that is not OK throws its own WRException, which doAction logs and turns
     * into an error page.
     */
    private String queryDetailDef(ID tid, ID channel_id, String compName, DetailDef detailDef) throws WRException {
        DetailDef res;
        String detailDefString="";

        Result aresult = WRS.getDetailDef(tid, channel_id, compName, detailDef);
        if (aresult.isOK()) {
        	res = (DetailDef) aresult.getResultObject();
        	if(res!=null){
            	detailDefString = res.toString();
        	}
        }else{
        	throw aresult.getException();
        }
        
        return detailDefString;
    }
}
