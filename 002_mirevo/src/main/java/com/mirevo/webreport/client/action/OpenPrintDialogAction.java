/*
 * Serves the print dialog as an HTML page. It builds a PrintDialog from the window and the action
 * parameters and refreshes it. It then fills the optional title, terminal and channel slots, and
 * TemplateAssembler writes the page. Each failure is logged and answered with an error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.PrintDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenPrintDialogAction extends AbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			// Must run before win, Aparam, tid or channel_id are used below. On failure the
			// error page is written before any content type is set.
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(res, e);
		}
		// The content type is set before getWriter is used, so the page is written with the UTF-8
		// charset.
		res.setContentType("text/html; charset=utf-8");
		try {
			PrintDialog sigDialog = new PrintDialog(new ActionEnvImpl(win, Aparam));
			sigDialog.refresh();
			Templates template = sigDialog.getTemplate();
			ViewLogic vl = sigDialog.getViewLogic();

			// The title is looked up by PrintDialog's class name in the window's NLS provider;
			// templates without a slot of that name skip the value.
			ViewLogic vlt = vl.getViewLogic("title");
			if (vlt != null) {
				vlt.setValue(ClientContext.getPageTitle(PrintDialog.class.getName(), win.getNLSProvider()));
			}
			vlt = vl.getViewLogic("terminal");
			if (vlt != null) {
				vlt.setValue(tid);
			}
			vlt = vl.getViewLogic("channel");
			if (vlt != null) {
				vlt.setValue(channel_id);
			}
			// A normal return of 0 means the page was fully written; the catch branches return
			// writeErrorPage's result instead.
			TemplateAssembler.write(res.getWriter(), template, vl);
			return 0;
		} catch (IOException e) {
			// IOException from the writer is turned into WRException code 131073 so that it is
			// logged and shown like any other WRException.
			WRException ex = new WRException(131073, e);
			Logger.logE(ex);
			return writeErrorPage(res, ex);
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorPage(res, e);
		}
	}
}
