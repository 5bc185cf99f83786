/*
 * Renders the group footer dialog as an HTML page. doAction validates the action environment, then
 * reads the window id, channel id, jrd_component path and the window user's locale. It creates a
 * GroupFooter, sets its title and help where those view logic slots exist, and writes it via
 * TemplateAssembler. Failures after validation are logged and turned into an error page, and
 * success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.GroupFooter;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenGroupFooterAction extends AbstractAction {
    @Override
    public int doAction(ServletRequest req, ServletResponse resp) {
        // Check actionEnv
    	int rc = 0;
        // rc is declared before validation here, but it is only set and returned after validation
        // succeeds.
        try {
            checkActionEnv(req);
        } catch (WRException e) {
            return writeErrorPage(resp, e);
        }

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
	      GroupFooter gf = new GroupFooter(locale, win_id, channel_id, null,
	          componentPath);
	      Templates gfTemplate = gf.getTemplate();
	      ViewLogic gfViewLogic = gf.getViewLogic();
	   
	      // Title
	      ViewLogic titleVL = gfViewLogic.getViewLogic("title");
	      // The title lookup uses GroupFooter's class name with the window's NLS provider. Without
	      // a title slot, this step is skipped.
	      if(titleVL != null) 
	       titleVL.setValue(ClientContext.getPageTitle(GroupFooter.class.getName(), win.getNLSProvider()));

	      ViewLogic helpVL = gfViewLogic.getViewLogic("help");
	      if(helpVL != null) 
	       helpVL.setValue(ClientContext.getHelpPath(GroupFooter.class.getName()));

	      
	      TemplateAssembler.write(resp.getWriter(), gfTemplate, gfViewLogic);
	      rc = 0;
	    } catch (IOException ioe) {
	        // I/O failures are given code 131073 and handled exactly like a WRException thrown by
	        // the dialog.
	        WRException wre = new WRException(131073, ioe);
	        Logger.logE(wre);
	        return writeErrorPage(resp, wre);
	    } catch (WRException wre) {
	    	Logger.logE(wre);
	        return writeErrorPage(resp, wre);
	    }
	    return rc;
	}
}
