/*
 * Writes the legend formatting dialog as a utf-8 HTML page. The request passes through
 * checkActionEnv, then gathers the window id, channel id, jrd_component and the locale from the
 * window's user info. A FormatLegend is built, and TemplateAssembler merges its template and view
 * logic into the response writer. Title and help are set only where the view logic provides those
 * slots.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FormatLegend;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatLegendAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse resp) {
		// Check actionEnv
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(resp, e);
		}

		// rc stays 0 on every path that reaches the end. Error paths return writeErrorPage's value
		// instead.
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
			FormatLegend fl = new FormatLegend(locale, win_id, channel_id, null,
			    componentPath);
			Templates flTemplate = fl.getTemplate();
			ViewLogic flViewLogic = fl.getViewLogic();

		  // Title
      ViewLogic titleVL = flViewLogic.getViewLogic("title");
      if(titleVL != null) 
       titleVL.setValue(ClientContext.getPageTitle(FormatLegend.class.getName(), win.getNLSProvider()));

      // The help path is looked up by FormatLegend's class name, so renaming the class changes the
      // lookup key.
      ViewLogic helpVL = flViewLogic.getViewLogic("help");
      if(helpVL != null) 
       helpVL.setValue(ClientContext.getHelpPath(FormatLegend.class.getName()));

			TemplateAssembler.write(resp.getWriter(), flTemplate, flViewLogic);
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
