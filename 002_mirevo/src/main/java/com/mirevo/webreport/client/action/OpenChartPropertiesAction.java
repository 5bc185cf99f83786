/*
 * Renders the chart properties dialog for the component named by jrd_component as UTF-8 HTML. Its
 * parameters come from prepareActionParameter over the raw request parameters instead of the
 * inherited Aparam, and its locale comes from the window's user info. ChartProperties supplies the
 * template and view logic, and only the title and help slots are filled before writing. Errors are
 * logged and shown through writeErrorPage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.ChartProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class OpenChartPropertiesAction extends AbstractAction {
	
	public OpenChartPropertiesAction() {
		
	}

	public int doAction(ServletRequest servletrequest, ServletResponse servletresponse) {
		// i is never reassigned, so a successful run always returns 0.
		int i = 0;
		try {
			checkActionEnv(servletrequest);
		} catch(WRException wrexception) {
			return writeErrorPage(servletresponse, wrexception);
		}
		// This local locale hides the inherited locale field within the method, so ChartProperties
		// receives the user's locale taken from win.
		Locale locale = win.getUserInfo().getLocale();
		ActionParameter actionparameter = prepareActionParameter(reqParams);
		String s = (String)actionparameter.getParameter("jrd_component");
		servletresponse.setContentType("text/html; charset=utf-8");
		try {
			ChartProperties chartproperties = new ChartProperties(locale, tid, channel_id, null, s);
			Templates templates = chartproperties.getTemplate();
			ViewLogic viewlogic = chartproperties.getViewLogic();
			ViewLogic viewlogic1 = viewlogic.getViewLogic("title");
			if(viewlogic1 != null) viewlogic1.setValue(ClientContext.getPageTitle(com.mirevo.webreport.client.ui.dialog.ChartProperties.class.getName(), win.getNLSProvider()));
			ViewLogic viewlogic2 = viewlogic.getViewLogic("help");
			// The help path is keyed by the ChartProperties class name, the same key the title
			// lookup uses.
			if(viewlogic2 != null) viewlogic2.setValue(ClientContext.getHelpPath(com.mirevo.webreport.client.ui.dialog.ChartProperties.class.getName()));
			TemplateAssembler.write(servletresponse.getWriter(), templates, viewlogic);
		} catch(IOException ioexception) {
			WRException wrexception1 = new WRException(131073, ioexception);
			Logger.logE(wrexception1);
			return writeErrorPage(servletresponse, wrexception1);
		} catch(WRException wrexception) {
			Logger.logE(wrexception);
			return writeErrorPage(servletresponse, wrexception);
		} 
		return i;
	}
	
}
