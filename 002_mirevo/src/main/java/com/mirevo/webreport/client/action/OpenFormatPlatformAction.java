/*
 * Renders the platform formatting dialog page. Like the other format dialogs, it validates the
 * action environment, reads the window id, channel id, jrd_component and the user's locale, and
 * writes the dialog's template with TemplateAssembler. It fills title and help when those slots
 * are present. Unlike the others, it also builds an ActionEnvImpl from win and Aparam and hands it
 * to FormatPlatform. Errors are logged where caught and end in writeErrorPage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FormatPlatform;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatPlatformAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse resp) {
		// Check actionEnv
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(resp, e);
		}

		int rc = 0;
		// % Parameters
		// @desc Jrop Window un ID
		ID win_id = getWindowID();
		// @desc Jrop Channel id
		ID channel_id = getChannelID();
		// @desc jrd_component
		String componentPath = (String)reqParams.get("jrd_component");
		// Locale
		Locale locale = getWindowManager().getWindow(win_id)
		    .getUserInfo().getLocale();
		// This is built after checkActionEnv, so win and Aparam are read only once the environment
		// has been validated. FormatPlatform receives it as its last argument.
		ActionEnvImpl actEnv = new ActionEnvImpl(win, Aparam);

		// response type
		resp.setContentType("text/html; charset=utf-8");

		try {
			// % Body
			FormatPlatform fp = new FormatPlatform(locale, win_id, channel_id, null,
			    componentPath, actEnv);
			Templates fpTemplate = fp.getTemplate();
			ViewLogic fpViewLogic = fp.getViewLogic();

		  // Title
      ViewLogic titleVL = fpViewLogic.getViewLogic("title");
      if(titleVL != null) 
       titleVL.setValue(ClientContext.getPageTitle(FormatPlatform.class.getName(), win.getNLSProvider()));

      ViewLogic helpVL = fpViewLogic.getViewLogic("help");
      if(helpVL != null) 
       helpVL.setValue(ClientContext.getHelpPath(FormatPlatform.class.getName()));

			// The writer is obtained here, after the content type was set, so the output uses
			// utf-8.
			TemplateAssembler.write(resp.getWriter(), fpTemplate, fpViewLogic);
			rc = 0;
		} catch (IOException ioe) {
			WRException wre = new WRException(131073, ioe);
			Logger.logE(wre);
			return writeErrorPage(resp, wre);
		} catch (WRException wre) {
			Logger.logE(wre);
			return writeErrorPage(resp, wre);
		}
		// % Return
		return rc;
	}
}
