/*
 * Builds and writes the value formatting dialog. doAction checks the action environment, reads the
 * window and channel ids, the jrd_component path and the window user's locale, and constructs a
 * FormatValue. It fills the title and help slots if they exist and writes the page with
 * TemplateAssembler. An IOException is converted into a WRException so both failure kinds are
 * logged and end in writeErrorPage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.FormatValue;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenFormatValueAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse resp) {
		// Check actionEnv
		try {
			// If the environment is invalid, nothing else runs and the error page result is
			// returned at once.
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

    try {
			// % Body		
		  FormatValue fv = new FormatValue(locale, win_id, channel_id, null,
		      componentPath);
		  Templates fvTemplate = fv.getTemplate();
		  ViewLogic fvViewLogic = fv.getViewLogic();

			// Title
	    ViewLogic titleVL = fvViewLogic.getViewLogic("title");
	    // This is skipped when the view logic has no title slot, which avoids a null dereference.
	    if(titleVL != null) 
	     titleVL.setValue(ClientContext.getPageTitle(FormatValue.class.getName(), win.getNLSProvider()));

	    ViewLogic helpVL = fvViewLogic.getViewLogic("help");
	    if(helpVL != null) 
	     helpVL.setValue(ClientContext.getHelpPath(FormatValue.class.getName()));

			TemplateAssembler.write(resp.getWriter(), fvTemplate, fvViewLogic);
			rc = 0;
		} catch (IOException ioe) {
			// 131073 is the code attached to I/O failures here, as in the sibling open actions.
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
