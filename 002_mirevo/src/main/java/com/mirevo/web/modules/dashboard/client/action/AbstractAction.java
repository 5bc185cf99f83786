/*
 * Gives the WebOS client actions one life cycle. init pulls the shared objects out of the action
 * environment, and doAction runs the subclass's _doAction between beforeAction and afterAction.
 * start is set in beforeAction and read in afterAction, so calling _doAction alone gives no trace
 * line and no default answer. afterAction writes a default answer only when makeout is on, the
 * code is zero and the response is not yet committed. The two write helpers send results and
 * errors through Message.
 */
package com.mirevo.web.modules.dashboard.client.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;

import java.util.Locale;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class of the client actions of the WebOS servlet. init takes the request, the response and
 * the client context from the environment, the locale of the user (of the request without a
 * user), the WebOS service, and makeout from the parameter "makeout" (true unless it is false):
 * an action run with makeout false leaves its result on the environment instead of writing it.
 * An action that went well and wrote nothing, such as RunDSBAppAction, answers with the result it
 * left on the environment, with the process ID and module.
 */
public abstract class AbstractAction implements Action {
	/**
	 * The environment of the current call; subclasses read the parameters, the process id, the
	 * module and the action name from it.
	 */
	protected ActionEnv E;
	protected ClientContext ctx;
	protected Locale locale;
	/**
	 * Only a Boolean FALSE object turns this off, so a string parameter "false" leaves it on.
	 */
	protected boolean makeout;
	protected WebOSService webos;
	private HttpServletRequest request;
	private HttpServletResponse response;
	/**
	 * Start time in milliseconds, set in beforeAction and used for the cost in the trace line.
	 */
	private long start;

	/**
	 * @throws WRException 262146 when the WebOS service is not running
	 */
	public void init(ActionEnv env) {
		E = env;
		ctx = (ClientContext) env.getAttribute("ClientContext");
		request = (HttpServletRequest) env.getAttribute("HttpServletRequest");
		response = (HttpServletResponse) env.getAttribute("HttpServletResponse");
		UserInfo user = env.getUserInfo();
		// Without a user, the locale comes from the request, which the servlet container takes
		// from the Accept-Language header.
		locale = user != null ? user.getLocale() : request.getLocale();
		makeout = !Boolean.FALSE.equals(env.getActionParameter().getParameter("makeout"));
		webos = ctx.getWebOSService(request);
	}

	public void beforeAction() {
		start = System.currentTimeMillis();
		if (Logger.T) Logger.logT("B-0-" + E.getModuleName() + "/" + E.getActionName() + " pid=" + E.getPID());
	}

	public void afterAction(int result) {
		// A committed response already has an answer on its way to the client, so no second answer
		// is added to it.
		if (makeout && result == 0 && !response.isCommitted()) {
			Result r = E.getResult();
			String pid = E.getPID() != null ? E.getPID().toString() : null;
			writeResultMessage(response, new ActionResultImpl(pid, E.getModuleName(),
					r != null ? r.getResultObject() : null), locale);
		}
		if (Logger.T) {
			// This line mirrors the B- line of beforeAction, with the result code in hex and the
			// milliseconds since start.
			Logger.logT("A-" + Integer.toHexString(result) + "-" + E.getModuleName() + "/" + E.getActionName()
					+ " pid=" + E.getPID() + " cost=" + (System.currentTimeMillis() - start));
		}
	}

	public int doAction() {
		beforeAction();
		// _doAction returns 0 for success or an error code, and afterAction decides from that code
		// whether to write the default answer.
		int result = _doAction(request, response);
		afterAction(result);
		return result;
	}

	protected abstract int _doAction(HttpServletRequest request, HttpServletResponse response);

	protected int writeResultMessage(ServletResponse res, ActionResult result, Locale loc) {
		return Message.writeResultMessage(res, result, loc);
	}

	protected int writeErrorMessage(ServletResponse res, WRException e, Locale loc) {
		return Message.writeErrorMessage(res, e, loc);
	}
}
