/*
 * Serves the paper formatting dialog. After validating the action environment, doAction gathers
 * the window id, channel id, jrd_component path and the user's locale. It constructs a
 * FormatPaper, sets its title and help when those slots exist, and has TemplateAssembler write the
 * result to the response.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FormatPaper;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatPaperAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse resp) {
		// Check actionEnv
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(resp, e);
		}

		// The values read below feed the FormatPaper constructor. The locale comes from the user
		// info of the window with win_id, so the dialog follows that user's locale.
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

		// response type
		resp.setContentType("text/html; charset=utf-8");

		try {
			// % Body
			FormatPaper fp = new FormatPaper(locale, win_id, channel_id, null,
			    componentPath);
			Templates fpTemplate = fp.getTemplate();
			ViewLogic fpViewLogic = fp.getViewLogic();

		  // Title
      ViewLogic titleVL = fpViewLogic.getViewLogic("title");
      // The page title is resolved through the window's NLS provider, using FormatPaper's class
      // name as the key.
      if(titleVL != null) 
       titleVL.setValue(ClientContext.getPageTitle(FormatPaper.class.getName(), win.getNLSProvider()));

      ViewLogic helpVL = fpViewLogic.getViewLogic("help");
      if(helpVL != null) 
       helpVL.setValue(ClientContext.getHelpPath(FormatPaper.class.getName()));

			TemplateAssembler.write(resp.getWriter(), fpTemplate, fpViewLogic);
			rc = 0;
		} catch (IOException ioe) {
			// Both exception branches log before writing the error page. A checkActionEnv failure
			// above does not go through Logger.logE here.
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
