/*
 * Renders the navigation control properties dialog for the component in jrd_component. The dialog
 * gets the window user's locale, the terminal and channel IDs and an action environment built from
 * the window and request parameters. The title, help, terminal, channel and NLSDict slots are
 * filled before the template is written. IO and WRException failures are logged and answered with
 * an error page; a written page returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.NavigationControlProperties;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenNavigationControlPropertiesAction extends AbstractAction
{
	public int doAction(ServletRequest request, ServletResponse response)
	{
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorPage(response, e);
		}
		
		// Built before the content type is set and passed into the dialog constructor along with
		// the explicit IDs.
		ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
		
		response.setContentType("text/html; charset=utf-8");
		try {
			// Read inside the try block, so any failure while building the dialog goes through the
			// same error handling.
			String componentID = (String)Aparam.getParameter("jrd_component");
			NavigationControlProperties dlg = new NavigationControlProperties(win.getUserInfo().getLocale(), tid, channel_id, null, componentID, env);
			Templates template = dlg.getTemplate();
			ViewLogic vl = dlg.getViewLogic();
			ViewLogic vl1 = null;
			vl1 = vl.getViewLogic("title");
			if(vl1 != null){
				vl1.setValue(ClientContext.getPageTitle(NavigationControlProperties.class.getName(), win.getNLSProvider()));
			}
			vl1 = vl.getViewLogic("help");
			if(vl1 != null){
				vl1.setValue(ClientContext.getHelpPath(NavigationControlProperties.class.getName()));
			}
			vl1 = vl.getViewLogic("terminal");
            if (vl1 != null) vl1.setValue(tid);
            vl1 = vl.getViewLogic("channel");
            if (vl1 != null) vl1.setValue(channel_id);
            // NLSDict carries the window's whole dictionary into the page, not just the title
            // text.
            vl1 = vl.getViewLogic("NLSDict");
            if (vl1 != null) vl1.setValue(win.getDictionary());
			TemplateAssembler.write(response.getWriter(), template, vl);
			return 0;
		} catch (IOException e) {
			WRException wre = new WRException(131073, e);
			Logger.logE(wre);
			return writeErrorPage(response, wre);
		} catch (WRException wre) {
			Logger.logE(wre);
			return writeErrorPage(response, wre);
		}
	}
}
