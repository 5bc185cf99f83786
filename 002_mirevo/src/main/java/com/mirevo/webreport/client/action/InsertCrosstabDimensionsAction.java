/*
 * Delegates the request entirely to the inherited doAction0, returning its status code unchanged
 * and adding nothing else.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class InsertCrosstabDimensionsAction extends AbstractAction {
    public int doAction(ServletRequest request, ServletResponse response) {
        return super.doAction0(request, response);
    }
}
