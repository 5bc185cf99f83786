package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.ImageProperties;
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
 * This class is for edit Image properties.
 */
public final class OpenImagePropertiesAction extends AbstractAction {
	/**
	 * Performs a jrd_action.
	 *
	 * @param req ServletRequest that contains the request from user.
	 * @param res ServletResponse that will be used to send response to user.
	 * @return status code of the result, 0 if it is a success.
	 */
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		// An invalid environment ends the action with an error page; nothing is logged on this
		// path.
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

		// Must be set before res.getWriter(); the servlet API ignores a charset set afterwards.
		res.setContentType("text/html; charset=utf-8");

		try {
			//create ImageProperties instance
			ImageProperties hp = new ImageProperties(lc, wid, cid, null, jrd_component);

			Templates tl = hp.getTemplate();
			ViewLogic vl = hp.getViewLogic();

			// sets page title
			ViewLogic vl2 = vl.getViewLogic("title");
			// Title and help slots are each optional; whichever is missing is left untouched.
			if(vl2 != null) {
				vl2.setValue(ClientContext.getPageTitle(ImageProperties.class.getName(), win.getNLSProvider()));
			}
			// sets help file path
			vl2 = vl.getViewLogic("help");
			if(vl2 != null) {
				vl2.setValue(ClientContext.getHelpPath(ImageProperties.class.getName()));
			}
			//write ImageProperties template and view logic into HTTP response
			TemplateAssembler.write(res.getWriter(), tl, vl);

			// Everything went OK
			return 0;
		} catch (IOException ioe) {
			// Wraps the IOException as WRException 131073 so logging and the error page use one
			// type.
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorPage(res, e);
		}
	}
}
