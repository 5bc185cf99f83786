package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.GroupHeader;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This class is for edit group header.
 */
public final class OpenGroupHeaderAction extends AbstractAction {

	/**
	 * Performs a jrd_action.
	 *
	 * @param req ServletRequest that contains the request from user.
	 * @param res ServletResponse that will be used to send response to user.
	 * @return status code of the result, 0 if it is a success.
	 */
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		// Returns before any environment value is read; this failure goes to the error page
		// without being logged.
		try {
			// Check validity of the action enviroment
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(res, e);
		}

		// Obtain objects from the environment
		ID wid = getWindowID();
		ID cid = getChannelID();
		String jrd_component = (String) reqParams.get("jrd_component");
		// Get the user's locale object
		Locale lc = getWindowManager().getWindow(wid).getUserInfo().getLocale();

		// Set before getWriter is called, since the servlet API ignores a charset set after the
		// writer is obtained.
		res.setContentType("text/html; charset=utf-8");

		try {
			//create GroupHeader instance
			GroupHeader gh = new GroupHeader(lc, wid, cid, null, jrd_component);

			Templates tl = gh.getTemplate();
			ViewLogic vl = gh.getViewLogic();

			// sets page title
			ViewLogic vl2 = vl.getViewLogic("title");
			// A template without a title slot is allowed; the slot is then skipped.
			if(vl2 != null) {
				vl2.setValue(ClientContext.getPageTitle(GroupHeader.class.getName(), win.getNLSProvider()));
			}
			// sets help file path
			vl2 = vl.getViewLogic("help");
			if(vl2 != null) {
				vl2.setValue(ClientContext.getHelpPath(GroupHeader.class.getName()));
			}
			//write group header template and view logic into HTTP response
			TemplateAssembler.write(res.getWriter(), tl, vl);

			// Everything went OK
			return 0;
		} catch (IOException ioe) {
			// Wraps write failures with code 131073 so they reach the same log and error-page path
			// as WRException.
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorPage(res, e);
		}
	}
}
