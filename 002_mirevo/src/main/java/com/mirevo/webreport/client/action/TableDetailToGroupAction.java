/*
 * Turns a detail column into a group-by column by delegating the whole request to the inherited
 * doAction0 and returning whatever status it gives back.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * <p>
 * A business action for turning a detail column into a group by column.
 * </p>
 */
public class TableDetailToGroupAction extends AbstractAction {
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
