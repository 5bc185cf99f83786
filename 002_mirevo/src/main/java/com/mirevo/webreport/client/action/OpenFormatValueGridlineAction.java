/*
 * Renders the value gridline formatting dialog to the response. Control runs from checkActionEnv,
 * through reading the window id, channel id, jrd_component and the window user's locale, to a
 * FormatValueGridline. TemplateAssembler writes that dialog's template and view logic. Title and
 * help values are set only where the view logic defines them. Failures inside the try block are
 * logged and answered with writeErrorPage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FormatValueGridline;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatValueGridlineAction extends AbstractAction {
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

		// response type
		resp.setContentType("text/html; charset=utf-8");

		// Construction, slot lookup and writing all sit in this block, so an exception from any of
		// them reaches the same two handlers.
		try {
			// % Body
			FormatValueGridline fvg = new FormatValueGridline(locale, win_id, channel_id, null,
			    componentPath);
			Templates fvgTemplate = fvg.getTemplate();
			ViewLogic fvgViewLogic = fvg.getViewLogic();

		  // Title
      ViewLogic titleVL = fvgViewLogic.getViewLogic("title");
      if(titleVL != null) 
       titleVL.setValue(ClientContext.getPageTitle(FormatValueGridline.class.getName(), win.getNLSProvider()));

      // Help is keyed by FormatValueGridline's class name and, unlike the title, needs no NLS
      // provider.
      ViewLogic helpVL = fvgViewLogic.getViewLogic("help");
      if(helpVL != null) 
       helpVL.setValue(ClientContext.getHelpPath(FormatValueGridline.class.getName()));

			TemplateAssembler.write(resp.getWriter(), fvgTemplate, fvgViewLogic);
			rc = 0;
		}
		catch (IOException ioe) {
			WRException wre = new WRException(131073, ioe);
			Logger.logE(wre);
			return writeErrorPage(resp, wre);
		}
		catch (WRException wre) {
			Logger.logE(wre);
			return writeErrorPage(resp, wre);
		}
		// % Return
		return rc;
	}
}
