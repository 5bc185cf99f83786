/*
 * Renders the dialog for saving a document tag. After the environment check, a new action
 * parameter is built from the request parameters. A SaveDocTag is created from that parameter and
 * the window, then refreshed, and its title and help slots are filled before the page is written.
 * Status starts at 0 and is replaced by the error page's result on failure.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.SaveDocTag;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenSaveDocTagAction extends AbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		// Returned at the end; only the catch branches change it.
		int status = 0;
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(res, e);
		}

		// Unlike the other dialogs, which reuse Aparam, this builds a fresh action parameter from
		// reqParams.
		ActionParameterImpl actionParam = prepareActionParameter(reqParams);

		res.setContentType("text/html; charset=utf-8");
		try {
			SaveDocTag saveDocTag = new SaveDocTag(new ActionEnvImpl(win, actionParam));
			saveDocTag.refresh();
			Templates temp = saveDocTag.getTemplate();
			ViewLogic vl = saveDocTag.getViewLogic();

			// The title and help slots are keyed by SaveDocTag's class name; a template without a
			// slot skips it.
			ViewLogic vlt = vl.getViewLogic("title");
			if (vlt != null) {
				vlt.setValue(ClientContext.getPageTitle(SaveDocTag.class.getName(), win.getNLSProvider()));
			}
			vlt = vl.getViewLogic("help");
			if (vlt != null) {
				String helpPath = ClientContext.getHelpPath(SaveDocTag.class.getName());
				vlt.setValue(helpPath);
			}

			// Writes through the response writer obtained after the content type was set, so the
			// output is UTF-8.
			TemplateAssembler.write(res.getWriter(), temp, vl);
		} catch (IOException e) {
			// IO failures get code 131073 and then follow the same logging and error page path as
			// WRException.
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
