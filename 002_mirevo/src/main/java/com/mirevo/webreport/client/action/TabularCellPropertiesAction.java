/*
 * Handles the properties of a tabular cell by passing the request straight to the inherited
 * doAction0; no parameters, checks or reply handling are added here.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p>
 * A business action for the properties of a tabular cell.
 * </p>
 */
public final class TabularCellPropertiesAction extends AbstractAction {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.mirevo.webreport.client.action.AbstractAction#doAction(javax.servlet
     * .ServletRequest, javax.servlet.ServletResponse)
     */
    public int doAction(ServletRequest req, ServletResponse res) {
        return super.doAction0(req, res);
    }

}
