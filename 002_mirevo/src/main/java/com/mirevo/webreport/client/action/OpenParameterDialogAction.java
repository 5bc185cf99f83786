/*
 * Renders the parameter dialog together with the current parameter values. doAction validates the
 * request, refreshes a ParameterDialog, loads the parameters through loadParameters, places them
 * and the page identifiers into the template slots that are present, and writes the page. A failed
 * parameter load or template write ends in a logged error page; success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.ParameterDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenParameterDialogAction extends AbstractAction {

	public int doAction(ServletRequest request, ServletResponse response) {
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorPage(response, e);
		}
		ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
		response.setContentType("text/html; charset=utf-8");
		try {
			ParameterDialog dialog = new ParameterDialog(env);
			dialog.refresh();
			// Parameters are loaded after refresh and before any slot is filled. The service call
			// runs even when the template has no currentParams slot, so its failure aborts the
			// whole page through the WRException catch.
			ResultObjectImpl params = loadParameters();
			Templates templates = dialog.getTemplate();
			ViewLogic vl = dialog.getViewLogic();
			ViewLogic paramsLogic = vl.getViewLogic("currentParams");
			// The slot receives the text form of the result object, which holds the params
			// collection plus the country and language entries.
			if (paramsLogic != null && params != null)
				paramsLogic.setValue(params.toString());
			ViewLogic title = vl.getViewLogic("title");
			if (title != null)
				title.setValue(ClientContext.getPageTitle(ParameterDialog.class.getName(), win.getNLSProvider()));
			ViewLogic terminal = vl.getViewLogic("terminal");
			if (terminal != null)
				terminal.setValue(tid);
			ViewLogic channel = vl.getViewLogic("channel");
			if (channel != null)
				channel.setValue(channel_id);
			ViewLogic dict = vl.getViewLogic("NLSDict");
			if (dict != null)
				dict.setValue(win.getDictionary());
			TemplateAssembler.write(response.getWriter(), templates, vl);
		} catch (IOException ioe) {
			// I/O failures get their own wrapping code before logging.
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(response, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(response, we);
		}
		return 0;
	}
	
	/**
	 * Fetches the parameters for tid and channel_id from WRS and wraps them under the name params,
	 * together with the user's country and language. A failed Result throws its own exception, so
	 * a successful call never returns null.
	 */
	private ResultObjectImpl loadParameters() throws WRException {
		ResultObjectImpl ro = null;
		Result result = WRS.getParameters(tid, channel_id, null);
		if (result.isOK()) {
			JCollection params = (JCollection) result.getResultObject();
			ro = new ResultObjectImpl("params", params);
			ro.put("country", user.getCountry());
			ro.put("language", user.getLanguage());
		} else
			throw result.getException();
		return ro;
	}

}
