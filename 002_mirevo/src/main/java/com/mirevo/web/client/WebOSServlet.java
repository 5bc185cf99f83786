/*
 * Serves every HTTP request routed to it by turning the request into an action run. init creates
 * the shared ClientContext, and destroy tears it down. service builds an ActionEnvImpl and
 * enforces login unless the action is HeartBeatAction. It then gets the ActionFactory for the
 * request's module and runs the action it creates. Login and creation failures are logged and
 * written back as JSON error messages.
 */
package com.mirevo.web.client;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.WRException;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebOSServlet extends HttpServlet {
	private static final long serialVersionUID = -8458887012569632489L;
	private ClientContext clientContext;

	public WebOSServlet() {
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		clientContext = ClientContext.newInstance(config.getServletContext());
		Logger.logI(this + " is initialized.");
	}

	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// check login
		ActionEnvImpl actionEnv;

		actionEnv = new ActionEnvImpl(clientContext, request, response);
		if (actionEnv.getUserInfo() == null &&
				!"HeartBeatAction".equalsIgnoreCase(actionEnv.getActionName())) {
			try {
				// A false result ends the request here without writing anything in this method.
				if (!clientContext.checkLogin(request, response)) {
					return;
				}
				// re-create since UserInfo is reset
				actionEnv = new ActionEnvImpl(clientContext, request, response);
			} catch (WRException e) {
				// Login failures are logged as warnings, unlike creation failures below, which are
				// logged as errors with the exception.
				Logger.logW(e);
				Message.writeErrorMessage(response, e, request.getLocale());
				return;
			}
		}

		Action action;
		ActionFactory admin = clientContext.getActionFactory(actionEnv.getModuleName());

		try {
			action  = admin.createAction(actionEnv);
		} catch (WRException createEx) {
			Logger.logE(createEx);
			Message.writeErrorMessage(response, createEx, request.getLocale());
			return;
		}

		// Exceptions thrown by the action are not caught here and go to the servlet container.
		action.doAction();
	}

	public void destroy() {
		// The context is cleared after destroying it, so any request arriving afterwards would
		// fail on a null clientContext.
		clientContext.destroy();
		clientContext = null;
		super.destroy();
		Logger.logI(this + " is desroyed.");
	}
}
