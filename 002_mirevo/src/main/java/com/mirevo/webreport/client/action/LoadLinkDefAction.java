/*
 * Loads both the link definition for one axis and the link anchor definition of the component in
 * jrd_component, then replies with a single object holding both. The axis comes from jrd_axis and
 * defaults to -1. If either lookup fails, its WRException is logged and written, and no partial
 * reply is sent.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkAnchorDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LoadLinkDefAction extends AbstractAction{
    public int doAction(ServletRequest request, ServletResponse response){
        try {
            checkActionEnv(request);
        }catch(WRException e){
            return writeErrorMessage(response, e, locale);
        }

        String jrd_component = (String) Aparam.getParameter("jrd_component");
        String jrd_objdef = (String) Aparam.getParameter("jrd_objdef");
        String jrd_axis = (String) Aparam.getParameter("jrd_axis");
        // Stays -1 when jrd_axis is missing or is not a number. For example, "2" gives 2 and "x"
        // gives -1. A missing value makes parseInt throw, which the empty catch absorbs.
        int axis = -1;
        try {
            axis = Integer.parseInt(jrd_axis);
        } catch (Exception e) {

        }

        LinkDef linkDef;
        LinkAnchorDef anchorDef;
        try{
            // The link definition is fetched first; if it fails, the anchor lookup is never made.
            linkDef = this.loadLinkDef(tid, channel_id, jrd_component, axis);
            anchorDef =this.loadLinkAnchorDef(tid,channel_id,jrd_component);
        }catch(WRException e){
            Logger.logE(e);
            return super.writeErrorMessage(response, e, locale);
        }

        // The reply carries the two objects under the keys anchorDef and linkDef.
        ResultObjectImpl riml=new ResultObjectImpl();
        riml.put("anchorDef",anchorDef);
        riml.put("linkDef",linkDef);
        return writeMessage(response,new Message(riml, locale));
    }

    /**
     * The single axis passed in arrives as a one-element array, which is handed on to getLinkDef
     * unchanged.
     */
    private LinkDef loadLinkDef(ID windowId, ID channel_id, String jrd_component, int... axis) throws WRException {
         Result result = getWebReportService().getLinkDef(windowId,channel_id,jrd_component,axis);
        if (result.isOK())
            return (LinkDef) result.getResultObject();
        else
            throw result.getException();
    }

    private LinkAnchorDef loadLinkAnchorDef(ID windowId, ID channel_id, String jrd_component) throws WRException {
        Result result = getWebReportService().getLinkAnchorDef(windowId,channel_id,jrd_component);
        if (result.isOK())
            return (LinkAnchorDef) result.getResultObject();
        else
            throw result.getException();
    }
}
