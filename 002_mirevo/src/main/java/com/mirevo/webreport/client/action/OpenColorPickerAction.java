/*
 * Renders the color picker dialog as UTF-8 HTML. After the environment check, a ColorPicker built
 * from the window and parameters is refreshed. Its view logic then receives the title, terminal,
 * channel, an optional starting color and the NLS dictionary, and the template is written to the
 * response. I/O errors are wrapped with code 131073, every failure is logged and becomes an error
 * page, and success returns 0.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.ColorPicker;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenColorPickerAction extends AbstractAction {

	public OpenColorPickerAction() {
	
	}

	public int doAction(ServletRequest servletrequest, ServletResponse servletresponse) {
		try {
			checkActionEnv(servletrequest);
		} catch(WRException wrexception) {
			return writeErrorPage(servletresponse, wrexception);
		}
		ActionEnvImpl actionenv = new ActionEnvImpl(win, Aparam);
		servletresponse.setContentType("text/html; charset=utf-8");
		try {
			ColorPicker colorpicker = new ColorPicker(actionenv);
			colorpicker.refresh();
			Templates templates = colorpicker.getTemplate();
			ViewLogic viewlogic = colorpicker.getViewLogic();
			ViewLogic viewlogic1 = viewlogic.getViewLogic("title");
			// The title key is the ColorPicker class name written as a literal string, so renaming
			// the class would leave this lookup key unchanged.
			if(viewlogic1 != null) viewlogic1.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.ColorPicker", win.getNLSProvider()));
			ViewLogic viewlogic2 = viewlogic.getViewLogic("terminal");
			if(viewlogic2 != null) viewlogic2.setValue(tid);
			ViewLogic viewlogic3 = viewlogic.getViewLogic("channel");
			if(viewlogic3 != null) viewlogic3.setValue(channel_id);
			// The color slot is set only when the request has jrd_color; without it, setValue is
			// never called and the slot keeps whatever value the view logic already had.
			String s = (String)Aparam.getParameter("jrd_color");
			if(s != null) {
				ViewLogic viewlogic4 = viewlogic.getViewLogic("color");
				if(viewlogic4 != null)
					viewlogic4.setValue(s);
			}
			ViewLogic viewlogic5 = viewlogic.getViewLogic("NLSDict");
			if(viewlogic5 != null) viewlogic5.setValue(win.getDictionary());
			TemplateAssembler.write(servletresponse.getWriter(), templates, viewlogic);
		} catch(IOException ioexception) {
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
