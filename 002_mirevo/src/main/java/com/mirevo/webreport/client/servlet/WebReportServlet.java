/*
 * Front servlet for the web report client. init sets up the shared ClientContext from the servlet
 * context. Each request is checked for login, an action name is chosen from the content type or
 * the jrd_action parameter, and that action runs through its three steps. A failure in the login
 * check or in creating the action is logged and written to the response as an error message.
 * destroy tears down the ClientContext.
 */
package com.mirevo.webreport.client.servlet;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Action;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.action.ActionFactory;
import com.mirevo.webreport.client.util.Logger;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

public class WebReportServlet extends HttpServlet {

	private static final long serialVersionUID = -6328810945336057933L;

	@Override
	public void init(ServletConfig config) throws ServletException {

		super.init(config);
		ServletContext cxt = config.getServletContext();
		// ClientContext is static and shared, so it must be ready before service can be called.
		ClientContext.init(cxt);
		Logger.logI(this + " is initialized.");
	}

	@Override
	public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {

		try {
			// When the check returns false, this method writes nothing itself and just returns.
			if (!ClientContext.checkLogin(req, res)) {
				return; // Check Login Fail
			}
		} catch (WRException ex) {
			Logger.logW(ex);
			Message.writeErrorMessage(res, ex, req.getLocale());
			return;
		}

		Action action = null;
		String actionName = null;

		String contentType = req.getContentType();
		// A multipart request (a file upload body) always goes to UpLoadFileAction, whatever
		// jrd_action says.
		if (contentType != null && contentType.indexOf("multipart/form-data") != -1) {
			actionName = "UpLoadFileAction";
		} else {
			actionName = req.getParameter("jrd_action");
			if (actionName == null) {
				// A request without a jrd_action parameter is treated as a download.
				actionName = "DnLoadFileAction";
			}
		}

		try {
			// An unknown action name surfaces here as a WRException, which is logged as an error
			// rather than a warning.
			action = ActionFactory.createAction(actionName, getServletContext());
		} catch (WRException e) {
			Logger.logE(e);
			Message.writeErrorMessage(res, e, req.getLocale());
			return;
		}

		// These run in this order, and afterAction receives the result code doAction returns.
		action.beforeAction(req, res);
		int result = action.doAction(req, res);
		action.afterAction(result, req, res);
	}

	@Override
	public void destroy() {

		// The shared context is torn down before the parent servlet's own destroy.
		ClientContext.destroy();
		super.destroy();
		Logger.logI(this + " is destroyed.");
	}

}
