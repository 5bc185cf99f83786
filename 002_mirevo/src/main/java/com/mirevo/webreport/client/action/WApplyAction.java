/*
 * An action with no logic of its own; it hands the request straight to the shared doAction0
 * handling.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class WApplyAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest request, ServletResponse response) {
		return super.doAction0(request, response);
	}
}
