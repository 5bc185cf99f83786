/*
 * Renders the properties dialog for a parameter form control. It validates the request, builds a
 * ParamFormControlProperties dialog for the jrd_component id with the user's locale, tid and
 * channel_id, fills the title, help, terminal, channel and NLSDict slots that the template
 * defines, and writes the page. Failures are logged and turned into the error page; success
 * returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.ParamFormControlProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenParamFormControlPropertiesAction extends AbstractAction {

	public int doAction(ServletRequest request, ServletResponse response) {
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			// An environment check failure returns the error page without logging.
			return writeErrorPage(response, e);
		}
		ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
		// The content type is set before getWriter so that the utf-8 charset applies to the
		// output.
		response.setContentType("text/html; charset=utf-8");
		try {
			String compid = (String) Aparam.getParameter("jrd_component");
			// The dialog is used as constructed: no refresh runs before its template and view
			// logic are read.
			ParamFormControlProperties dialog = new ParamFormControlProperties(win.getUserInfo()
					.getLocale(), tid, channel_id, null, compid, env);
			Templates templates = dialog.getTemplate();
			ViewLogic vl = dialog.getViewLogic();
			ViewLogic title = vl.getViewLogic("title");
			if (title != null)
				title.setValue(ClientContext.getPageTitle(ParamFormControlProperties.class.getName(), win.getNLSProvider()));
			ViewLogic help = vl.getViewLogic("help");
			// The help path is keyed by the dialog's class name.
			if (help != null)
				help.setValue(ClientContext.getHelpPath(ParamFormControlProperties.class.getName()));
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
			// I/O failures are wrapped with their own code; WRExceptions from the dialog are
			// logged as they are.
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(response, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(response, we);
		}
		return 0;
	}

}
