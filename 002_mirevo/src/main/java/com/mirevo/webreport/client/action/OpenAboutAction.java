/*
 * Renders the about dialog as an HTML page. Once the action environment check passes, it builds an
 * ActionEnvImpl from the inherited window and parameters and lets AboutDialog refresh itself. It
 * then merges the dialog's template with its view logic straight into the response writer. Any
 * failure becomes an error page through writeErrorPage, and success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ui.common.AboutDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenAboutAction extends AbstractAction {
		
	public OpenAboutAction() {
	
	}

	public int doAction(ServletRequest servletrequest, ServletResponse servletresponse) {
		try {
			checkActionEnv(servletrequest);
		} catch(WRException wrexception) {
			return writeErrorPage(servletresponse, wrexception);
		}
		ActionEnvImpl actionenv = new ActionEnvImpl(win, Aparam);
		// The content type is set before getWriter is called, so the writer uses the declared
		// UTF-8 charset.
		servletresponse.setContentType("text/html; charset=utf-8");
		try {
			AboutDialog about = new AboutDialog(actionenv);
			about.refresh();
			Templates templates = about.getTemplate();
			ViewLogic viewlogic = about.getViewLogic();
			TemplateAssembler.write(servletresponse.getWriter(), templates, viewlogic);
		} catch(IOException ioexception) {
			// An I/O failure while writing is wrapped in a WRException with code 131073, so both
			// failure kinds share one logging and error-page path.
			WRException wrexception1 = new WRException(131073, ioexception);
			Logger.logE(wrexception1);
			return writeErrorPage(servletresponse, wrexception1);
		} catch(WRException wrexception) {
			Logger.logE(wrexception);
			return writeErrorPage(servletresponse, wrexception);
		}
		return 0;
	}
}
