/*
 * Renders the properties dialog for a parameter field. It validates the request, resolves the
 * window, channel, component path and locale, builds a ParamFieldProperties dialog, fills the
 * title and help slots when present, and writes the template to the response. Failures are logged
 * and turned into the error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.ParamFieldProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenParamFieldPropertiesAction extends AbstractAction {

	public int doAction(ServletRequest request, ServletResponse response) {
		// This variable is never reassigned, so a successful write returns 0.
		int result = 0;
		try { 
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorPage(response, e);
		}
		// Unlike the sibling actions, the ids come from getWindowID and getChannelID and the path
		// comes from reqParams rather than Aparam. The locale is looked up through the window
		// manager by windowID, while the page title below still uses win's NLS provider.
		ID windowID = getWindowID();
		ID channelID = getChannelID();
		String path = (String) reqParams.get("jrd_component");
		Locale locale = getWindowManager().getWindow(windowID).getUserInfo().getLocale();
		response.setContentType("text/html; charset=utf-8");
		try {
			ParamFieldProperties properties = new ParamFieldProperties(locale, windowID, channelID, null, path);
			
			Templates templates = properties.getTemplate();
			ViewLogic vl = properties.getViewLogic();

			ViewLogic title = vl.getViewLogic("title");
			if (title != null)
				title.setValue(ClientContext.getPageTitle(ParamFieldProperties.class.getName(), win.getNLSProvider()));
			ViewLogic help = vl.getViewLogic("help");
			if (help != null)
				help.setValue(ClientContext.getHelpPath(ParamFieldProperties.class.getName()));
			TemplateAssembler.write(response.getWriter(), templates, vl);
		} catch (IOException ioe) {
			// I/O failures are wrapped with their own code, and WRExceptions pass through as they
			// are; both are logged first.
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(response, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(response, we);
		}
		return result;
	}

}
