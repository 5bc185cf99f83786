/*
 * Renders the HTML page for a parameter control. After checkActionEnv accepts the request,
 * doAction builds a ParamControl over an ActionEnvImpl of win and Aparam, refreshes it, fills the
 * template slots that are present and writes the assembled template to the response. paramsToJson
 * packs the incoming jrd_ request values into the JSON string that goes into the params slot. A
 * failure at any step ends in writeErrorPage, and its return value becomes the result; success
 * returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.ParamControl;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenParamControlAction extends AbstractAction {

	public int doAction(ServletRequest request, ServletResponse response) {
		try {
			// A failed check returns the error page at once, without logging, and none of the
			// inherited fields are read.
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorPage(response, e);
		}
		ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
		String compid = (String) Aparam.getParameter("jrd_component");
		// The content type is set before getWriter is called, because the servlet API only applies
		// the charset to writers obtained afterwards.
		response.setContentType("text/html; charset=utf-8");
		try {
			ParamControl gui = new ParamControl(env);
			gui.refresh();
			Templates templates = gui.getTemplate();
			ViewLogic vl = gui.getViewLogic();
			// Each slot lookup may return null, and a null slot is skipped, so templates that
			// define only some of these names still render.
			ViewLogic title = vl.getViewLogic("title");
			if (title != null)
				title.setValue(ClientContext.getPageTitle(ParamControl.class.getName(), win.getNLSProvider()));
			ViewLogic terminal = vl.getViewLogic("terminal");
			if (terminal != null)
				terminal.setValue(tid);
			ViewLogic channel = vl.getViewLogic("channel");
			if (channel != null)
				channel.setValue(channel_id);
			ViewLogic parent = vl.getViewLogic("parent");
			if (parent != null)
				parent.setValue(compid);
			ViewLogic dict = vl.getViewLogic("NLSDict");
			if (dict != null)
				dict.setValue(win.getDictionary());
			ViewLogic currentParams = vl.getViewLogic("params");
			if (currentParams != null)
				currentParams.setValue(paramsToJson(Aparam).toString());
			TemplateAssembler.write(response.getWriter(), templates, vl);
		} catch (IOException ioe) {
			// I/O failures from getWriter or the template write are wrapped with their own code
			// and logged before the error page is written.
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(response, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(response, we);
		} catch (JSONException e) {
			// A JSON failure can only come from paramsToJson here, and it is wrapped with a
			// separate code from I/O failures.
			WRException we = new WRException(196609, e);
			Logger.logE(we);
			return writeErrorPage(response, we);
		}
		return 0;
	}

	/**
	 * The four position keys are always put, even when the request lacks them, while jrd_offset
	 * and jrd_line_type are added only when non-null. For example, jrd_component=c1 and
	 * jrd_offset=3 give the four keys plus jrd_offset and no jrd_line_type.
	 */
	private JSONObject paramsToJson(ActionParameter Aparam) throws JSONException {
		JSONObject out = new JSONObject();
		out.put("jrd_component", Aparam.getParameter("jrd_component"));
		out.put("jrd_sheet", Aparam.getParameter("jrd_sheet"));
		out.put("jrd_x", Aparam.getParameter("jrd_x"));
		out.put("jrd_y", Aparam.getParameter("jrd_y"));
		String temp = (String) Aparam.getParameter("jrd_offset");
		if (temp != null)
			out.put("jrd_offset", temp);
		temp = (String) Aparam.getParameter("jrd_line_type");
		if (temp != null)
			out.put("jrd_line_type", temp);
		return out;
	}

}
