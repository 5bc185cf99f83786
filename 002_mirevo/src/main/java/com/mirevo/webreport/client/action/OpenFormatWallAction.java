/*
 * Serves the wall formatting dialog as a utf-8 HTML page. The action environment is validated, and
 * the window id, channel id, jrd_component path and the user's locale are read. A FormatWall is
 * built, given its title and help if those slots exist, and written out through TemplateAssembler.
 * Errors during rendering are logged and reported via writeErrorPage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FormatWall;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatWallAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse resp) {
		// Check actionEnv
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(resp, e);
		}

		// The window with win_id must be known to the window manager, since the locale is read
		// from its user info without a null check.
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
			FormatWall fw = new FormatWall(locale, win_id, channel_id, null,
			    componentPath);
			// The template and view logic come from the same FormatWall instance and are passed
			// together to TemplateAssembler.
			Templates fwTemplate = fw.getTemplate();
			ViewLogic fwViewLogic = fw.getViewLogic();

		  // Title
      ViewLogic titleVL = fwViewLogic.getViewLogic("title");
      if(titleVL != null) 
       titleVL.setValue(ClientContext.getPageTitle(FormatWall.class.getName(), win.getNLSProvider()));

      ViewLogic helpVL = fwViewLogic.getViewLogic("help");
      if(helpVL != null) 
       helpVL.setValue(ClientContext.getHelpPath(FormatWall.class.getName()));

			TemplateAssembler.write(resp.getWriter(), fwTemplate, fwViewLogic);
			rc = 0;
		} catch (IOException ioe) {
			WRException wre = new WRException(131073, ioe);
		    Logger.logE(wre);
		    return writeErrorPage(resp, wre);
		} catch (WRException wre) {
			Logger.logE(wre);
			return writeErrorPage(resp, wre);
		}
		// This is reached only on success, so it returns 0.
		return rc;
	}
}
