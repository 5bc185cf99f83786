/*
 * Handles this action entirely through the inherited doAction0, passing request and response
 * through and returning its result unchanged.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OnScreenFilterAction extends AbstractAction {

    public OnScreenFilterAction() {
    }

    public int doAction(ServletRequest servletrequest, ServletResponse servletresponse) {
        return super.doAction0(servletrequest, servletresponse);
    }
}
