/*
 * Passes the whole request to AbstractAction.doAction0 and returns its status code unchanged.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class DrillFilterAction extends AbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		return super.doAction0(req, res);
	}
}
