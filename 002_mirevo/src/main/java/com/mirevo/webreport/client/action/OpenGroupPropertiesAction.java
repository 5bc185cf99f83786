package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.GroupProperties;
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
 * This class is for edit group properties.
 */
public final class OpenGroupPropertiesAction extends AbstractAction {
	/**
	 * Performs a jrd_action.
	 *
	 * @param req ServletRequest that contains the request from user.
	 * @param res ServletResponse that will be used to send response to user.
	 * @return status code of the result, 0 if it is a success.
	 */
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		// On failure nothing is logged here; the error page is returned before the content type or
		// environment values are touched.
		try {
			// Check validity of the action enviroment
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(res, e);
		}

		// Obtain objects from the environment
		ID wid = getWindowID();
		// These values are read only after checkActionEnv has succeeded.
		ID cid = getChannelID();
		String jrd_component = (String) reqParams.get("jrd_component");
		// Get the user's locale object
		Locale lc = getWindowManager().getWindow(wid).getUserInfo().getLocale();

		// Must precede getWriter below, because the servlet API applies the charset only if it is
		// set before the writer is obtained.
		res.setContentType("text/html; charset=utf-8");

		try {
			//create GroupProperties instance
			GroupProperties gp = new GroupProperties(lc, wid, cid, null, jrd_component);

			Templates tl = gp.getTemplate();
			ViewLogic vl = gp.getViewLogic();

			// sets page title
			ViewLogic vl2 = vl.getViewLogic("title");
			if(vl2 != null) {
				vl2.setValue(ClientContext.getPageTitle(GroupProperties.class.getName(), win.getNLSProvider()));
			}
			// sets help file path
			vl2 = vl.getViewLogic("help");
			// The help slot is optional in the template; when it is absent no help path is looked
			// up.
			if(vl2 != null) {
				vl2.setValue(ClientContext.getHelpPath(GroupProperties.class.getName()));
			}
			//write GroupProperties template and view logic into HTTP response
			TemplateAssembler.write(res.getWriter(), tl, vl);

			// Everything went OK
			return 0;
		} catch (IOException ioe) {
			// IOException from getWriter or the write becomes WRException 131073, then is handled
			// like any other WRException.
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorPage(res, e);
		}
	}
}
