package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.HeaderProperties;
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
 * This class is for edit header properties.
 */
public final class OpenHeaderPropertiesAction extends AbstractAction {
	/**
	 * Performs a jrd_action.
	 *
	 * @param req ServletRequest that contains the request from user.
	 * @param res ServletResponse that will be used to send response to user.
	 * @return status code of the result, 0 if it is a success.
	 */
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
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

		// Set before the writer is obtained so the UTF-8 charset applies to the rendered page.
		res.setContentType("text/html; charset=utf-8");

		try {
			// create HeaderProperties instance
			HeaderProperties hp = new HeaderProperties(lc, wid, cid, null, jrd_component);

			Templates tl = hp.getTemplate();
			ViewLogic vl = hp.getViewLogic();

			// sets page title
			ViewLogic vl2 = vl.getViewLogic("title");
			// Null-checked because the template may not define a title slot; a missing slot is
			// skipped rather than failing.
			if(vl2 != null) {
				vl2.setValue(ClientContext.getPageTitle(HeaderProperties.class.getName(), win.getNLSProvider()));
			}
			// sets help file path
			vl2 = vl.getViewLogic("help");
			if(vl2 != null) {
				vl2.setValue(ClientContext.getHelpPath(HeaderProperties.class.getName()));
			}
			// write HeaderProperties template and view logic into HTTP response
			TemplateAssembler.write(res.getWriter(), tl, vl);

			// Everything went OK
			return 0;
		} catch (IOException ioe) {
			// Write failures become WRException 131073 and are logged before the error page is
			// sent.
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException e) {
			// Failures from building the dialog or its view logic are logged, then shown on the
			// error page.
			Logger.logE(e);
			return writeErrorPage(res, e);
		}
	}
}
