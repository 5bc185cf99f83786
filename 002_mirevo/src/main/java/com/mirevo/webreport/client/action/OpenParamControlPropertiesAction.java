/*
 * Renders the properties dialog for a parameter control. It validates the request, builds a
 * ParamControlProperties dialog for the jrd_component id, fills the title, help, terminal, channel
 * and NLSDict slots where the template has them, and writes the page. I/O and WRException failures
 * are logged and turned into the error page; success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.ParamControlProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenParamControlPropertiesAction extends AbstractAction {

	public int doAction(ServletRequest request, ServletResponse response) {
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			// A failed environment check skips logging and goes straight to the error page.
			return writeErrorPage(response, e);
		}
		ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
		// The content type is set before any writer is obtained, so the utf-8 charset takes
		// effect.
		response.setContentType("text/html; charset=utf-8");
		try {
			String compid = (String) Aparam.getParameter("jrd_component");
			// The locale comes from win's user info, and tid and channel_id are passed alongside
			// the component id. Unlike ParamControl, no refresh is called before the template is
			// read.
			ParamControlProperties dialog = new ParamControlProperties(win.getUserInfo().getLocale(), tid, channel_id,
					null, compid, env);
			Templates templates = dialog.getTemplate();
			ViewLogic vl = dialog.getViewLogic();
			ViewLogic title = vl.getViewLogic("title");
			if (title != null)
				title.setValue(ClientContext.getPageTitle(ParamControlProperties.class.getName(), win.getNLSProvider()));
			ViewLogic help = vl.getViewLogic("help");
			// The help slot is filled from the dialog's class name, in the same way as the page
			// title.
			if (help != null)
				help.setValue(ClientContext.getHelpPath(ParamControlProperties.class.getName()));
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
			// Writer and template I/O failures are wrapped with their own code before logging.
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
