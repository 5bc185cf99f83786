/*
 * Opens a format wizard for a chart, crosstab or table component. The action is first run on the
 * web report service with the terminal and channel ids. The ComponentDef it returns is given the
 * jrd_component name. createWizard picks the wizard from jrd_comp_type, and the template then
 * receives the localized title, terminal id, channel id, serialized ComponentDef and window
 * dictionary before it is written as UTF-8 HTML.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.ChartFormatWizard;
import com.mirevo.webreport.client.ui.common.CrosstabFormatWizard;
import com.mirevo.webreport.client.ui.common.TableFormatWizard;
import com.mirevo.webreport.client.ui.wizzard.WrptWizard4ReEnter;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class EnterWizardAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return super.writeErrorPage(res, e);
		}
		// A failed service result ends here with an error page, before any content type is set.
		ActionResult r = WRS.doAction(tid, channel_id, Aparam);
		if (!r.isOK()) {
			WRException e = r.getException();
			Logger.logE(e);
			return super.writeErrorPage(res, e);
		}
		ComponentDef compDef = (ComponentDef) r.getResultObject();
		compDef.setInstName((String) Aparam.getParameter("jrd_component"));
		res.setContentType("text/html; charset=utf-8");
		try {
			ActionEnv ae = new ActionEnvImpl(win, Aparam);
			String compType = (String) Aparam.getParameter("jrd_comp_type");
			// Any type other than Chart, Crosstab or Table throws here and goes to the WRException
			// handler before anything is written.
			WrptWizard4ReEnter wizard = createWizard(ae, compType);
			wizard.refresh();
			Templates t = wizard.getTemplate();
			ViewLogic view = wizard.getViewLogic();
			// title
			ViewLogic subview = view.getViewLogic("title");
			if (subview != null) {
				String compType1 = (String) Aparam.getParameter("jrd_comp_type");
				// compType1 is never null here, because createWizard has already thrown for null.
				// Anything that is not Chart or Crosstab therefore uses the table title key.
				if (compType1.equalsIgnoreCase("Chart")) {
					String key = ChartFormatWizard.class.getName();
					subview.setValue(ClientContext.getPageTitle(key, win.getNLSProvider()));
				} else if (compType1.equalsIgnoreCase("Crosstab")) {
					String key = CrosstabFormatWizard.class.getName();
					subview.setValue(ClientContext.getPageTitle(key, win.getNLSProvider()));
				} else {
					String key = TableFormatWizard.class.getName();
					subview.setValue(ClientContext.getPageTitle(key, win.getNLSProvider()));
				}
			}
			// profile
			subview = view.getViewLogic("terminal");
			if (subview != null) {
				subview.setValue(tid);
			}
			subview = view.getViewLogic("channel");
			if (subview != null) {
				subview.setValue(channel_id);
			}
			subview = view.getViewLogic("compDef");
			if (subview != null) {
				subview.setValue(compDef.toString());
			}
			subview = view.getViewLogic("NLSDict");
			if (subview != null) {
				subview.setValue(win.getDictionary());
			}
			TemplateAssembler.write(res.getWriter(), t, view);
			return 0;
		} catch (WRException e) {
			Logger.logE(e);
			return super.writeErrorPage(res, e);
		} catch (IOException e) {
			WRException e1 = new WRException(65537, e);
			Logger.logE(e1);
			return super.writeErrorPage(res, e1);
		} catch (Exception e) {
			WRException e1 = new WRException(16711681, e);
			Logger.logE(e1);
			return super.writeErrorPage(res, e1);
		}
	}

	/**
	 * Matching ignores case, so 'chart' is accepted; null or any other value throws with the type
	 * as the detail.
	 */
	private WrptWizard4ReEnter createWizard(ActionEnv ae, String compType) throws WRException {
		WrptWizard4ReEnter wizard = null;
		if ("Chart".equalsIgnoreCase(compType))
			wizard = new ChartFormatWizard(ae);
		else {
			if ("Crosstab".equalsIgnoreCase(compType))
				wizard = new CrosstabFormatWizard(ae);
			else {
				if ("Table".equalsIgnoreCase(compType))
					wizard = new TableFormatWizard(ae);
				else
					throw new WRException(524301, compType);
			}
		}
		return wizard;
	}
}
