/*
 * Opens a report for a new request and binds it to a fresh report window. The user is resolved
 * from the request, a window is created under the HTTP session and request id, and the user's HTTP
 * session is bound to it. The request parameters, tagged with the window id, go to
 * WebReportService.openReport. On success the report is stored in the window under its channel id
 * and a result message is written. On failure an error message is written.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportImpl;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.WindowManager;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class OpenReportAction extends AbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		WindowManager winmgr = getWindowManager();
		// This id is used both to create the window and to open the report, and it is stored as
		// the jrd_window parameter.
		ID request_id = getRequestID(req);

		ReportWindow window = null;
		UserInfo user = null;
		try {
			user = ClientContext.getUserInfo(req);
		} catch (WRException e) {
			Logger.logE(e);
			// No user is known yet, so the error message falls back to the JVM default locale;
			// later errors use the user's locale.
			return super.writeErrorMessage(res, e, Locale.getDefault());
		}

		Locale locale = user.getLocale();
		// Unlike the dialog actions, there is no checkActionEnv call here: the window is created
		// here rather than looked up.
		window = winmgr.createWindow(getHttpSessionID(req), request_id, user);

		window.bindUserSession(ClientContext.getHttpRptServer(req).getHttpUserSessionManager()
				.getUserSession((HttpServletRequest) req));

		// jrd_window is added to the shared reqParams before prepareActionParameter reads them, so
		// the service sees the new window's id.
		reqParams.put("jrd_window", request_id);
		ActionParameterImpl actionParam = prepareActionParameter(reqParams);

		ActionResult ar = null;
		WebReportService wrs = null;
		try {
			wrs = getWebReportService();
		} catch (WRException e) {
			Logger.logE(e);
			return super.writeErrorMessage(res, e, locale);
		}
		try {
			ar = wrs.openReport(request_id, user, actionParam);
			// A result that is not OK carries its own exception, which is logged and rendered just
			// like a thrown WRException.
			if (!ar.isOK()) {
				WRException e = ar.getException();
				Logger.logE(e);
				return writeErrorMessage(res, e, locale);
			}
		} catch (WRException e) {
			Logger.logE(e);
			return super.writeErrorMessage(res, e, locale);
		}
		ID channel_id = ar.getChannelID();
		// The report is registered under the channel id the service returned and then made the
		// window's current report, in that order.
		window.putObject(channel_id, new ReportImpl(request_id, channel_id));
		window.setCurrentReportAs(channel_id);
		return writeResultMessage(res, ar, locale);
	}
}
