/*
 * Renders the component picker dialog. The jrd_objdef parameter is parsed into a CompListDef
 * before anything is written, so malformed JSON yields an error page with code 196610 without the
 * HTML content type being set. Otherwise a refreshed ComponentPickerDialog supplies the template,
 * and its title comes from the dialog itself. The parsed list goes back into the compsList slot in
 * its string form.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.CompListDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ui.common.ComponentPickerDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenCompPickerAction extends AbstractAction {

	public OpenCompPickerAction() {
	
	}

	public int doAction(ServletRequest servletrequest, ServletResponse servletresponse) {
		try {
			checkActionEnv(servletrequest);
		} catch(WRException wrexception) {
			return writeErrorPage(servletresponse, wrexception);
		}
		ActionEnvImpl actionenv = new ActionEnvImpl(win, Aparam);
		String s = (String)Aparam.getParameter("jrd_objdef");
		CompListDef complistdef = null;
		try {
			// CompListDef.parse is the only step covered by the JSONException handler; its result
			// is reused unchanged for the compsList slot below.
			complistdef = CompListDef.parse(s);
		} catch(JSONException jsonexception) {
			WRException wrexception3 = new WRException(196610, jsonexception);
			Logger.logE(wrexception3);
			return writeErrorPage(servletresponse, wrexception3);
		}
		servletresponse.setContentType("text/html; charset=utf-8");
		try {
			ComponentPickerDialog componentpicker = new ComponentPickerDialog(actionenv);
			componentpicker.refresh();
			Templates templates = componentpicker.getTemplate();
			ViewLogic viewlogic = componentpicker.getViewLogic();
			// One variable is reused for every slot lookup, and each result is null-checked, so a
			// template lacking a slot simply skips it.
			ViewLogic viewlogic1 = null;
			viewlogic1 = viewlogic.getViewLogic("title");
			// Here the title comes from the dialog's own getTitle, not from
			// ClientContext.getPageTitle as in the other dialog actions.
			if(viewlogic1 != null) viewlogic1.setValue(componentpicker.getTitle());
			viewlogic1 = viewlogic.getViewLogic("terminal");
			if(viewlogic1 != null) viewlogic1.setValue(tid);
			viewlogic1 = viewlogic.getViewLogic("channel");
			if(viewlogic1 != null) viewlogic1.setValue(channel_id);
			viewlogic1 = viewlogic.getViewLogic("compsList");
			if(viewlogic1 != null) viewlogic1.setValue(complistdef.toString());
			TemplateAssembler.write(servletresponse.getWriter(), templates, viewlogic);
		} catch(IOException ioexception) {
			WRException wrexception1 = new WRException(131073, ioexception);
			Logger.logE(wrexception1);
			return writeErrorPage(servletresponse, wrexception1);
		} catch(WRException wrexception2) {
			Logger.logE(wrexception2);
			return writeErrorPage(servletresponse, wrexception2);
		}
		
		return 0;
	}
	
}
