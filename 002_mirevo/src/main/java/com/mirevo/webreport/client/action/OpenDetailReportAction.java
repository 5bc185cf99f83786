/*
 * Opens a detail report from a target definition and answers with a result message rather than an
 * HTML page. doAction parses the required jrd_objdef into a TargetDef and creates and binds a new
 * report window when getTermialID returns null. It writes the updated definition back into Aparam
 * and forwards Aparam to the server. It then registers a ReportImpl for the returned channel id as
 * the chosen window's current report. Errors go through writeErrorMessage with the locale.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.TargetDef;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportImpl;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public final class OpenDetailReportAction extends AbstractAction {

    public OpenDetailReportAction() { 
    }
    
    @Override
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch(WRException e) {
            return writeErrorMessage(response, e, locale);
        }

        WRException exception;
        String strDef = (String)Aparam.getParameter("jrd_objdef");
        // jrd_objdef is required; without it there is nothing to open, and the error names the
        // missing parameter.
        if (strDef == null) {
            exception = new WRException(524293, "jrd_objdef");
            Logger.logE(exception);
            return writeErrorMessage(response, exception, locale);
        }

        TargetDef tdef = null;
        try {
            tdef = TargetDef.parse(strDef);
        } catch (JSONException e) {
            exception = new WRException(196610, e);
            Logger.logE(exception);
            return super.writeErrorMessage(response, exception, locale);
        }
        
        ID main_tid = tdef.getTermialID();
        ReportWindow pwin = this.win;
        // With no tid in the definition, a window is created for the request's ID and the current
        // user, bound to the HTTP user session, and its id is stored back into tdef.
        if(main_tid == null) {
            main_tid = getRequestID(request);
            pwin = WM.createWindow(getHttpSessionID(request), main_tid, user);
            pwin.bindUserSession(ClientContext.getHttpRptServer(request).getHttpUserSessionManager().getUserSession((HttpServletRequest)request));
            tdef.setTerminalID(main_tid);
        }

        // This must follow the block above, so the definition sent to the server carries main_tid
        // even when that id was just created.
        Aparam.setParameter("jrd_objdef", tdef.toString());       
        
        ActionResult aresult = null;
        try{
            aresult = WRS.doAction(tid, channel_id, Aparam);
            if(!aresult.isOK()) {
                exception = aresult.getException();
                Logger.logE(exception);
                return writeErrorMessage(response, exception, locale);
            }
        } catch (WRException e) {
            Logger.logE(e);
            return super.writeErrorMessage(response, e, locale);
        }

        // The server's TargetDef replaces the parsed one; its channel id keys the new ReportImpl
        // in pwin, which is this.win unless a window was created above.
        tdef = (TargetDef) aresult.getResultObject();
        ID cid = tdef.getChannelID();
        
        pwin.putObject(cid, new ReportImpl(main_tid, cid));
        pwin.setCurrentReportAs(cid);
        
        return super.writeResultMessage(response, aresult, locale);
    }
}
