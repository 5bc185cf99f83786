/*
 * Hands the whole request to the inherited doAction0 and returns the status that call gives.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class InsertCrosstabAction extends AbstractAction {
    public int doAction(ServletRequest request, ServletResponse response) {
        return super.doAction0(request, response);
    }
}
