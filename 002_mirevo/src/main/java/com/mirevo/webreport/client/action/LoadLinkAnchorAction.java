/*
 * Looks up the link anchor definition for the component named in jrd_component within the current
 * window and channel, and writes it back as a Message. A failed lookup is logged and written as an
 * error.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.LinkAnchorDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LoadLinkAnchorAction extends AbstractAction{
    public int doAction(ServletRequest request, ServletResponse response){
        try {
            checkActionEnv(request);
        }catch(WRException e){
            return writeErrorMessage(response, e, locale);
        }

        // The value is passed to the service as it is, even when it is null.
        String jrd_component = (String) Aparam.getParameter("jrd_component");

        LinkAnchorDef anchorDef;
        try{
            anchorDef =this.loadLinkAnchorDef(tid,channel_id,jrd_component);
        }catch(WRException e){
            Logger.logE(e);
            return super.writeErrorMessage(response, e, locale);
        }

        return writeMessage(response,new Message(anchorDef, locale));
    }

    /**
     * Converts the service's Result into a value or an exception, so the caller needs only one
     * catch for WRException.
     */
    private LinkAnchorDef loadLinkAnchorDef(ID windowId, ID channel_id, String jrd_component) throws WRException {
        Result result = getWebReportService().getLinkAnchorDef(windowId,channel_id,jrd_component);
        // The result object is cast to LinkAnchorDef only when isOK reports success; otherwise the
        // Result's own exception is thrown.
        if (result.isOK())
            return (LinkAnchorDef) result.getResultObject();
        else
            throw result.getException();
    }

}
