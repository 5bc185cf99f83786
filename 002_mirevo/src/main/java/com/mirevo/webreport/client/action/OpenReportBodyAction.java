/*
 * Renders the report body panel as HTML. After the environment check, a ReportBody is built from
 * the locale, terminal id, channel id, jrd_component value and an ActionEnvImpl. It is then
 * refreshed. Its title, help, terminal and channel slots are filled, and the template is written.
 * IO and WRException failures are logged and turned into an error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.ReportBody;
import com.mirevo.webreport.client.ui.dialog.ReportBodyPanel;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenReportBodyAction extends AbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			// Must run before locale, tid, channel_id, win or Aparam are used below.
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(res, e);
		}

		// The component name is optional; it is null when the request carries no jrd_component.
		String comp = (String) reqParams.get("jrd_component");
		// The environment is built before the content type is set, so a failure here happens
		// outside the try block.
		ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
		res.setContentType("text/html; charset=utf-8");
		try {
			ReportBody body = new ReportBody(locale, tid, channel_id, null, comp, env);
			body.refresh();
			Templates t = body.getTemplate();
			ViewLogic vl = body.getViewLogic();

			ViewLogic vlt = vl.getViewLogic("title");
			if (vlt != null) {
				// Title and help are keyed by ReportBodyPanel's class name, not by ReportBody, so
				// the page text is looked up under the panel's entries.
				vlt.setValue(ClientContext.getPageTitle(ReportBodyPanel.class.getName(), win.getNLSProvider()));
			}
			vlt = vl.getViewLogic("help");
			if (vlt != null) {
				String helpPath = ClientContext.getHelpPath(ReportBodyPanel.class.getName());
				vlt.setValue(helpPath);
			}
			vlt = vl.getViewLogic("terminal");
			if (vlt != null) {
				vlt.setValue(tid);
			}
			vlt = vl.getViewLogic("channel");
			if (vlt != null) {
				vlt.setValue(channel_id);
			}
			// Returns 0 only after the full page has been written through the UTF-8 writer.
			TemplateAssembler.write(res.getWriter(), t, vl);
			return 0;
		} catch (IOException e) {
			// Writer failures get WRException code 131073 so they share the logging and error page
			// of the other branch.
			WRException ex = new WRException(131073, e);
			Logger.logE(ex);
			return writeErrorPage(res, ex);
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorPage(res, e);
		}
	}
}
