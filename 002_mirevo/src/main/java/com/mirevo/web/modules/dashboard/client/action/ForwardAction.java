/*
 * Forwards the request's action to the WebOS service in the request's process. It turns any
 * WRException, including the one raised for a request without a process, into an error result.
 * That result is either written or stored on the environment, and its error code becomes the
 * action's return value for afterAction.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.client.ActionEnvImpl;
import com.mirevo.web.client.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs a dashboard action of the service: the one the environment names, with its parameters, in
 * the process of the request. With makeout false the result is left on the environment.
 */
public final class ForwardAction extends AbstractAction {

	protected int _doAction(HttpServletRequest request, HttpServletResponse response) {
		ActionResult out;
		try {
			if (E.getPID() == null) throw new WRException(524305, E.getActionName());
			out = webos.doAction(E.getPID(), E.getModuleName(), E.getActionParameter());
		} catch (WRException e) {
			Logger.logE(e);
			out = new ActionResultImpl(e);
		}

		if (makeout) writeResultMessage(response, out, locale);
		else ((ActionEnvImpl) E).setResult(out);

		return out.getErrorCode();
	}
}
