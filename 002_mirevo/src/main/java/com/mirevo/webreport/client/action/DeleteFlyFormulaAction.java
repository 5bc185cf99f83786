/*
 * Has no logic of its own; the inherited doAction0 handles the request and response.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final
class DeleteFlyFormulaAction extends AbstractAction {
	public int doAction(ServletRequest req, ServletResponse resp) {
		return super.doAction0(req,resp);
	}
}
