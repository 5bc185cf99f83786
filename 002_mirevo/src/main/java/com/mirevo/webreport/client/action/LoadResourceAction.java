/*
 * Returns a report resource as a message. After the action environment check, it asks WRS for the
 * resource of the current terminal and channel and writes the resulting JNode wrapped in a
 * Message. Failures are logged and written through writeErrorMessage with the inherited locale,
 * whether the Result reports them or they are thrown, and the method returns that call's result.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.JNode;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class LoadResourceAction extends AbstractAction {

    public LoadResourceAction() {
    }

    public int doAction(ServletRequest servletrequest, ServletResponse servletresponse) {
        try {
            checkActionEnv(servletrequest);
        } catch(WRException wrexception) {
            return writeErrorMessage(servletresponse, wrexception, locale);
        }
        JNode jnode = null;
        try {
            // The Result reports failure instead of throwing, so isOK is checked before the result
            // object is cast.
            Result result = WRS.getReportResource(tid, channel_id, null, 2);
            if(!result.isOK()) {
                WRException wrexception1 = result.getException();
                Logger.logE(wrexception1);
                return writeErrorMessage(servletresponse, wrexception1, locale);
            }
            jnode = (JNode)result.getResultObject();
        } catch(WRException wrexception2) {
            Logger.logE(wrexception2);
            return super.writeErrorMessage(servletresponse, wrexception2, locale);
        }
        return writeMessage(servletresponse, new Message(jnode, locale));
    }
}
