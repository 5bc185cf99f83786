package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.dialog.InsertMultiMediaDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This class is for InsertMultiMediaDialog.
 */
public class OpenInsertMultiMediaAction extends AbstractAction {
	/**
	 * Performs a jrd_action.
	 *
	 * @param req ServletRequest that contains the request from user.
	 * @param res ServletResponse that will be used to send response to user.
	 * @return status code of the result, 0 if it is a success.
	 */
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			// Check validity of the action enviroment
			checkActionEnv(req);
		} catch (WRException e) {
			return writeErrorPage(res, e);
		}

		// Built only after checkActionEnv has succeeded, from the window and the action
		// parameters.
		ActionEnvImpl aep = new ActionEnvImpl(win, Aparam);
		// get jrd_from_wizard string from the request parameter
		String jrd_from_wizard = (String) Aparam.getParameter("jrd_from_wizard");

		// Set before the writer is obtained so the UTF-8 charset applies.
		res.setContentType("text/html; charset=utf-8");

		try {
			InsertMultiMediaDialog multimedia = new InsertMultiMediaDialog(aep);
			// Called before the template and view logic are read from the dialog.
			multimedia.refresh();
			// get template and view logic
			Templates tl = multimedia.getTemplate();
			ViewLogic vl = multimedia.getViewLogic();

			// sets page title
			ViewLogic vl_2 = vl.getViewLogic("title");
			if(vl_2 != null) {
				vl_2.setValue(ClientContext.getPageTitle(InsertMultiMediaDialog.class.getName(), win.getNLSProvider()));
			}
			// sets tid
			vl_2 = vl.getViewLogic("terminal");
			if(vl_2 != null) {
				vl_2.setValue(tid);
			}
			// sets channel id
			vl_2 = vl.getViewLogic("channel");
			if(vl_2 != null) {
				vl_2.setValue(channel_id);
			}
			// set jrd_from_wizard parameter
			vl_2 = vl.getViewLogic("from_wizard");
			if(vl_2 != null) {
				// A missing jrd_from_wizard is sent to the template as an empty string.
				if (jrd_from_wizard != null) {
					vl_2.setValue(jrd_from_wizard);
				} else {
					vl_2.setValue("");
				}
			}
			// obtain params to pass to the templates
			vl_2 = vl.getViewLogic("params");
			if(vl_2 != null) {
				// paramsToJson already converts JSONException to WRException, so such a failure
				// arrives at the WRException handler.
				vl_2.setValue(paramsToJson(Aparam).toString());
			}
			// write template and view logic into HTTP response
			TemplateAssembler.write(res.getWriter(), tl, vl);

			// Everything went OK
			return 0;
		} catch (IOException ioe) {
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(res, we);
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorPage(res, e);
		}
	}

	/**
	 * Puts jrd_component, jrd_x and jrd_y unconditionally, and jrd_offset and jrd_line_type only
	 * when non-null.
	 */
	private JSONObject paramsToJson(ActionParameter Aparam) throws WRException  {
		JSONObject params = new JSONObject();
		Object jrd_value;
		try {
			// extract parameters from Action Parameter
			jrd_value = Aparam.getParameter("jrd_component");
			params.put("jrd_component", jrd_value);
			jrd_value = Aparam.getParameter("jrd_x");
			params.put("jrd_x", jrd_value);
			jrd_value = Aparam.getParameter("jrd_y");
			params.put("jrd_y", jrd_value);
			// The cast requires a String; any other type throws ClassCastException, which doAction
			// does not catch.
			jrd_value = (String) Aparam.getParameter("jrd_offset");
			if(jrd_value != null) {
				params.put("jrd_offset", jrd_value);
			}
			jrd_value = (String) Aparam.getParameter("jrd_line_type");
			if(jrd_value != null) {
				params.put("jrd_line_type", jrd_value);
			}
		} catch (JSONException je) {
			// Converted here, with code 196608, so callers deal only with WRException.
			throw new WRException(196608, je);
		}

		return params;
	}
}
