/*
 * Renders the special field properties dialog. After the environment check, it looks up the window
 * named by the request and uses its user's locale. With that locale it builds
 * SpecialFieldProperties from the window and channel ids and the jrd_component value, fills the
 * title and help slots, and writes the page. Status is 0 unless a failure path stores the error
 * page's result.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.WindowManager;
import com.mirevo.webreport.client.ui.dialog.SpecialFieldProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenSpecialFieldPropertiesAction extends AbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		// Returned at the end; only the catch branches change it.
		int status = 0;

		try {
			// Runs first; on failure the error page is written before any content type is set, and
			// the method returns at once.
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(res, e);
		}

		ID winid = getWindowID();
		ID channelid = getChannelID();
		String comp = (String) reqParams.get("jrd_component");
		WindowManager winmgr = getWindowManager();
		// The window comes from the window manager by id, and its user supplies the locale.
		ReportWindow window = winmgr.getWindow(winid);

		UserInfo user = window.getUserInfo();
		// This local locale shadows the inherited locale field, so the dialog uses the window
		// user's locale.
		Locale locale = user.getLocale();

		res.setContentType("text/html; charset=utf-8");
		try {
			// The fourth argument is null; comp stays null when the request has no jrd_component.
			SpecialFieldProperties spFldProp = new SpecialFieldProperties(locale, winid, channelid, null, comp);

			Templates temp = spFldProp.getTemplate();
			ViewLogic vl = spFldProp.getViewLogic();

			ViewLogic vlt = vl.getViewLogic("title");
			if (vlt != null) {
				vlt.setValue(ClientContext.getPageTitle(SpecialFieldProperties.class.getName(), win.getNLSProvider()));
			}
			// The help path is derived by ClientContext from the dialog's class name and set only
			// if the template has a help slot.
			vlt = vl.getViewLogic("help");
			if (vlt != null) {
				String helpPath = ClientContext.getHelpPath(SpecialFieldProperties.class.getName());
				vlt.setValue(helpPath);
			}

			TemplateAssembler.write(res.getWriter(), temp, vl);
		} catch (IOException e) {
			// Writer failures become WRException code 131073 so both catch branches log and render
			// errors alike.
			WRException ex = new WRException(131073, e);
			Logger.logE(ex);
			status = writeErrorPage(res, ex);
		} catch (WRException e) {
			Logger.logE(e);
			status = writeErrorPage(res, e);
		}
		return status;
	}
}
