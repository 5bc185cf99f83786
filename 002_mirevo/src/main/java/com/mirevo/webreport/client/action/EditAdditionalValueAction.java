/*
 * Renders the EditAdditionalValue wizard page as UTF-8 HTML once checkActionEnv accepts the
 * request. The wizard is built over the current window and Aparam, refreshed, and its template and
 * view logic are written by TemplateAssembler. If the template has a 'title' sub-view, it gets the
 * localized title keyed by the wizard's class name. Every failure is logged and shown on an error
 * page, and that page's status is returned.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.wizzard.EditAdditionalValue;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class EditAdditionalValueAction extends AbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return super.writeErrorPage(res, e);
		}
		ActionEnvImpl ae = new ActionEnvImpl(win, Aparam);
		res.setContentType("text/html; charset=utf-8");
		try {
			EditAdditionalValue wizard = new EditAdditionalValue(ae);
			wizard.refresh();
			Templates t = wizard.getTemplate();
			ViewLogic view = wizard.getViewLogic();
			// title
			ViewLogic subview = view.getViewLogic("title");
			if (subview != null) {
				String key = EditAdditionalValue.class.getName();
				subview.setValue(ClientContext.getPageTitle(key, win.getNLSProvider()));
			}
			TemplateAssembler.write(res.getWriter(), t, view);
			return 0;
		} catch (IOException e) {
			WRException e1 = new WRException(131073, e);
			Logger.logE(e1);
			return super.writeErrorPage(res, e1);
		} catch (WRException e) {
			Logger.logE(e);
			return super.writeErrorPage(res, e);
		}
	}
}
