/*
 * Produces the floor formatting dialog page. doAction validates the action environment, then
 * collects the window id, channel id, jrd_component path and the user's locale. It builds a
 * FormatFloor and streams its template with TemplateAssembler. Optional title and help view logic
 * are filled using the dialog's class name. Failures return writeErrorPage's result, and success
 * returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FormatFloor;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatFloorAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse resp) {
		// Check actionEnv
		try {
			// A rejected environment goes straight to the error page, before any parameter is
			// read.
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
		String componentPath = (String) reqParams.get("jrd_component");
		// Locale
		Locale locale = getWindowManager().getWindow(win_id)
		        .getUserInfo().getLocale();

		// response type
		resp.setContentType("text/html; charset=utf-8");

		try {
			// % Body
	    FormatFloor ff = new FormatFloor(locale, win_id, channel_id, null,
		        componentPath);
		  Templates ffTemplate = ff.getTemplate();
		  ViewLogic ffViewLogic = ff.getViewLogic();

	    // Title
      ViewLogic titleVL = ffViewLogic.getViewLogic("title");
      // A null lookup means there is no title slot to fill, so it is skipped rather than
      // dereferenced.
      if(titleVL != null) 
       titleVL.setValue(ClientContext.getPageTitle(FormatFloor.class.getName(), win.getNLSProvider()));

      ViewLogic helpVL = ffViewLogic.getViewLogic("help");
      if(helpVL != null) 
       helpVL.setValue(ClientContext.getHelpPath(FormatFloor.class.getName()));

			TemplateAssembler.write(resp.getWriter(), ffTemplate, ffViewLogic);
			rc = 0;
		}
		catch (IOException ioe) {
			// An IOException from getWriter or the write is wrapped with code 131073, logged, and
			// reported like any WRException.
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
