/*
 * Follows a report link by parsing the JSON link definition in jrd_objdef. For a type 0 link, it
 * asks the server to run the link and records the resulting report as the current one in a report
 * window. If that link has no terminal ID, a new window is created for the HTTP session and bound
 * to the user session, and the link is pointed at it before being sent. Any other link type is
 * answered with a Message built from the parsed link. Errors are written as messages via
 * writeErrorMessage rather than as HTML error pages.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.SimpleLinkDef;
import com.mirevo.webreport.beans.TargetDef;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.ReportImpl;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public final class OpenLinkReportAction extends AbstractAction {
    public int doAction(ServletRequest request, ServletResponse response) {
        try {
            checkActionEnv(request);
        } catch (WRException e) {
            return writeErrorMessage(response, e, locale);
        }

        // parse the link definition from the request
        String objdef = (String) Aparam.getParameter("jrd_objdef");
        // A missing definition is logged and reported with the parameter name as its detail.
        if (objdef == null) {
            WRException wre = new WRException(524293, "jrd_objdef");
            Logger.logE(wre);
            return writeErrorMessage(response, wre, locale);
        }
        SimpleLinkDef linkDef = null;
        try {
            linkDef = SimpleLinkDef.parse(objdef);
        } catch (JSONException e) {
            WRException wre = new WRException(196610, e);
            Logger.logE(wre);
            return super.writeErrorMessage(response, wre, locale);
        }
        switch (linkDef.getType()) {
            case 0:
                ID nextReportID = linkDef.getTermialID();
                // This local win shadows the field, so the new-window branch can swap in the
                // created window while this.win stays unchanged.
                ReportWindow win = this.win;
                if (nextReportID == null) { // open the link target report in a new window
                    String wmid = getHttpSessionID(request);
                    // The request ID becomes the new report's ID and is written back into the link
                    // with setTerminalID, so the server side receives it.
                    nextReportID = getRequestID(request);
                    win = WM.createWindow(wmid, nextReportID, user);
                    win.bindUserSession(ClientContext.getHttpRptServer(request).getHttpUserSessionManager().getUserSession(
                            (HttpServletRequest) request));
                    linkDef.setTerminalID(nextReportID);
                }
                // The string parameter is replaced by the parsed object, possibly carrying the new
                // terminal ID, before WRS.doAction reads Aparam.
                Aparam.setParameter("jrd_objdef", linkDef);
                // get a report from server side
                ActionResult result = null;
                try {
                    // tid and channel_id here are still the fields; the local channel_id declared
                    // below takes over only from its declaration on.
                    result = WRS.doAction(tid, channel_id, Aparam);
                    if (!result.isOK()) {
                        WRException wre1 = result.getException();
                        Logger.logE(wre1);
                        return writeErrorMessage(response, wre1, locale);
                    }
                } catch (RuntimeException e) {
                    WRException wre = new WRException(131074, e);
                    Logger.logE(wre);
                    return super.writeErrorMessage(response, wre, locale);
                }
                TargetDef target = (TargetDef) result.getResultObject();
                // From here channel_id is the target's channel; it keys the new ReportImpl in the
                // chosen window and becomes that window's current report.
                ID channel_id = target.getChannelID();
                win.putObject(channel_id, new ReportImpl(nextReportID, channel_id));
                win.setCurrentReportAs(channel_id);
                return super.writeResultMessage(response, result, locale);
            default:
                return super.writeMessage(response, new Message(linkDef, locale));
        }
    }
}
