/*
 * Renders the PDF encryption export dialog. After the request is validated, doAction builds and
 * refreshes an ExportPdfEncDialog over win and Aparam, fills the title, terminal and channel slots
 * when the template defines them, and writes the page. I/O and WRException failures are logged and
 * turned into the error page; success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.ExportPdfEncDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenPdfEncDialogAction extends AbstractAction {

	public int doAction(ServletRequest request, ServletResponse response) {
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorPage(response, e);
		}
		// The content type is set before the writer is obtained so the charset takes effect.
		response.setContentType("text/html; charset=utf-8");
		try {
			// The env is built inside the try here. This dialog fills no NLSDict or help slot.
			ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
			ExportPdfEncDialog pdfenc = new ExportPdfEncDialog(env);
			pdfenc.refresh();
			Templates templates = pdfenc.getTemplate();
			ViewLogic vl = pdfenc.getViewLogic();
			ViewLogic title = vl.getViewLogic("title");
			if (title != null)
				title.setValue(ClientContext.getPageTitle(ExportPdfEncDialog.class.getName(), win.getNLSProvider()));
			ViewLogic terminal = vl.getViewLogic("terminal");
			if (terminal != null)
				terminal.setValue(tid);
			ViewLogic channel = vl.getViewLogic("channel");
			if (channel != null)
				channel.setValue(channel_id);
			TemplateAssembler.write(response.getWriter(), templates, vl);
		} catch (IOException ioe) {
			// Writer and template I/O failures are wrapped with their own code and logged.
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(response, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(response, we);
		}
		return 0;
	}
}
