/*
 * Renders the category gridline formatting dialog as a utf-8 HTML page. After checkActionEnv
 * succeeds, doAction reads the window and channel ids and the jrd_component parameter, takes the
 * locale from the window's user info, and builds a FormatCategoryGridline. TemplateAssembler then
 * writes that dialog's template and view logic. Title and help are filled only if the view logic
 * has those slots. Errors end in writeErrorPage, and its result is returned instead of rc.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FormatCategoryGridline;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatCategoryGridlineAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse resp) {
		// Check actionEnv
		try {
			// This must succeed before the inherited fields used below are read. On failure the
			// error page is returned without calling Logger.logE here.
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(resp, e);
		}

		int rc = 0;
		// % Parameters
		// @desc Jrop Windowun ID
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

		// The content type was set above, before getWriter is called in this block, because the
		// servlet API takes the writer's charset from the content type at that moment.
		try {
			// % Body
			FormatCategoryGridline fcg = new FormatCategoryGridline(locale, win_id, channel_id, null,
			    componentPath);
			Templates fcgTemplate = fcg.getTemplate();
			ViewLogic fcgViewLogic = fcg.getViewLogic();

		  // Title
      ViewLogic titleVL = fcgViewLogic.getViewLogic("title");
      if(titleVL != null) 
       titleVL.setValue(ClientContext.getPageTitle(FormatCategoryGridline.class.getName(), win.getNLSProvider()));

      ViewLogic helpVL = fcgViewLogic.getViewLogic("help");
      if(helpVL != null) 
       helpVL.setValue(ClientContext.getHelpPath(FormatCategoryGridline.class.getName()));

			TemplateAssembler.write(resp.getWriter(), fcgTemplate, fcgViewLogic);
			rc = 0;
		}
		catch (IOException ioe) {
			// Wrapping the IOException lets write failures share the log-then-error-page path.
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
