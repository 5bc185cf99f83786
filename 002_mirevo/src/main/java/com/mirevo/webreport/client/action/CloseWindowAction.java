/*
 * Closes the caller's window, removes it from the window manager, then writes an empty success
 * result.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.WRException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final
class CloseWindowAction extends AbstractAction {

	public int doAction(ServletRequest req, ServletResponse resp) {
		try {
			checkActionEnv(req);
		} catch(WRException e) {
			return writeErrorMessage(resp, e, locale);
		}

		boolean isClean = true;
		// Session cleanup defaults to true; any given value other than "true" turns it off.
		String cleanSession = (String) reqParams.get("jrd_cleansession");
		if (cleanSession != null) {
			isClean = "true".equals(cleanSession);
		}

		win.close(isClean);

		win = null;
		WM.closeWindow(tid);

		return super.writeResultMessage(resp, new ResultImpl(), locale);
    }
}
