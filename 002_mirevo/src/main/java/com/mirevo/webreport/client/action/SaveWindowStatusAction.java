/*
 * Saves the window status that the client sends as a key/value map definition onto the current
 * report window. The inherited environment check runs first; then the jrd_objdef request parameter
 * is parsed with KVMapDef.parse and handed to the window, and the reply is a message built from
 * the window itself.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p>
 * A business action for saving the report window status sent by the client.
 * </p>
 */
public final class SaveWindowStatusAction extends AbstractAction {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mirevo.webreport.client.action.AbstractAction#doAction(javax.servlet
     * .ServletRequest, javax.servlet.ServletResponse)
     */
    public int doAction(ServletRequest req, ServletResponse res) {
        try {
            checkActionEnv(req);
        } catch (WRException e) {
            return super.writeErrorMessage(res, e, locale);
        }
        String _objdef = (String) reqParams.get("jrd_objdef");
        // A missing definition is not an error: the client gets an empty success result and the
        // window is left as it was.
        if (_objdef == null)
            return super.writeResultMessage(res, new ResultImpl(), locale);
        KVMapDef kvmapDef = null;
        try {
            kvmapDef = KVMapDef.parse(_objdef);
        } catch (JSONException e) {
            // Parse errors are wrapped with code 196610 and logged before the reply is written.
            WRException e2 = new WRException(196610, e);
            Logger.logE(e2);
            return super.writeErrorMessage(res, e2, locale);
        }
        try {
            win.setWindowStatus(kvmapDef);
        } catch (WRException e) {
            Logger.logE(e);
            return super.writeErrorMessage(res, e, locale);
        }
        return super.writeMessage(res, new Message(win, locale));
    }

}
