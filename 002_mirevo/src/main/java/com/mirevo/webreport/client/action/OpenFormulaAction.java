/*
 * Opens the formula editing dialog page. Unlike the format dialogs, it reads no window id or
 * locale. It takes the jrd_objdef parameter from Aparam, wraps win and Aparam in an ActionEnvImpl,
 * builds a FormulaDialog from it, and refreshes the dialog before reading its template. The
 * terminal, channel and formula view logic are then filled with tid, channel_id and the objdef
 * string, and TemplateAssembler writes the page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.FormulaDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenFormulaAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse resp) {
		// Check actionEnv
		try {
	    checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(resp, e);
		}

		int rc = 0;
		// % Parameters
		String objDef = (String)Aparam.getParameter("jrd_objdef");
	  ActionEnvImpl action_env = new ActionEnvImpl(win, Aparam);
	  // response type
	  resp.setContentType("text/html; charset=utf-8");

	  try {
	  	// % Body
	    FormulaDialog fml = new FormulaDialog(action_env);
	    // refresh is called before the template and view logic are fetched and filled below.
	    fml.refresh();
	    Templates fmlTemplate = fml.getTemplate();
	    ViewLogic fmlViewLogic = fml.getViewLogic();
	    
	    // Title
	    ViewLogic titleVL = fmlViewLogic.getViewLogic("title");
	    // The title key is a literal string equal to FormulaDialog's fully qualified name, so
	    // moving or renaming the class needs this string changed too.
	    if(titleVL != null) 
	     titleVL.setValue(ClientContext.getPageTitle("com.mirevo.webreport.client.ui.common.FormulaDialog", win.getNLSProvider()));

	    ViewLogic terminalVL = fmlViewLogic.getViewLogic("terminal");
	    if(terminalVL != null) {
	      terminalVL.setValue(tid);
	    }

	    ViewLogic channelVL = fmlViewLogic.getViewLogic("channel");
	    if(channelVL != null) {
	      channelVL.setValue(channel_id);
	    }
	    
	    // objDef, read before the try block, is passed into the formula slot unchanged.
	    ViewLogic formulaVL = fmlViewLogic.getViewLogic("formula");
	    if(formulaVL != null) {
	      formulaVL.setValue(objDef);
	    }

	    TemplateAssembler.write(resp.getWriter(), fmlTemplate, fmlViewLogic);
	    rc = 0;
	  } catch (IOException ioe) {
	    WRException wre = new WRException(131073, ioe);
	    Logger.logE(wre);
	    return writeErrorPage(resp, wre);
	  } catch (WRException wre) {
	    Logger.logE(wre);
	    return writeErrorPage(resp, wre);
	  }
	  // % Return
	  return rc;
	}
}
