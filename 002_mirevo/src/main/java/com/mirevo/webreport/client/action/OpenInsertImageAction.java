package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.InsertImageDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This class is for InsertImageDialog.
 */
public final class OpenInsertImageAction extends AbstractAction {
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

		// Built from the window and action parameters only after checkActionEnv has passed.
		ActionEnvImpl aep = new ActionEnvImpl(win, Aparam);
		// get jrd_from_wizard string from the request parameter
		String from_wizard = (String) Aparam.getParameter("jrd_from_wizard");
		res.setContentType("text/html; charset=utf-8");

		try {
			// Put before InsertImageDialog is constructed, so the entry is already in aep when the
			// dialog is built from it.
			aep.put("imagelib", ClientContext.getUserUploadResources(req, user.getUserID()));
			InsertImageDialog dialog = new InsertImageDialog(aep);
			// Called before the template and view logic are read from the dialog.
			dialog.refresh();
			// get template and view logic
			Templates tl = dialog.getTemplate();
			ViewLogic vl = dialog.getViewLogic();

			// sets page title
			ViewLogic vl2 = vl.getViewLogic("title");
			if(vl2 != null) {
				vl2.setValue(ClientContext.getPageTitle(InsertImageDialog.class.getName(), win.getNLSProvider()));
			}
			// sets tid
			vl2 = vl.getViewLogic("terminal");
			if(vl2 != null) {
				vl2.setValue(tid);
			}
			// sets channel id
			vl2 = vl.getViewLogic("channel");
			if(vl2 != null) {
				vl2.setValue(channel_id);
			}
			vl2 = vl.getViewLogic("from_wizard");
			if(vl2 != null) {
				// A missing jrd_from_wizard parameter is rendered as an empty string.
				if (from_wizard != null) {
					vl2.setValue(from_wizard);
				} else {
					vl2.setValue("");
				}
			}
			// obtain params to pass to the templates
			vl2 = vl.getViewLogic("paramList");
			if(vl2 != null) {
				vl2.setValue(paramsToJson(Aparam).toString());
			}

			// obtain upload file types to pass to the templates
			vl2 = vl.getViewLogic("uploadTypes");
			if(vl2 != null) {
				// One array entry per upload type, in the order returned; no types gives an empty
				// array.
				vl2.setValue(uploadTypesToJson().toString());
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
		} catch (JSONException je) {
			// JSON failures from paramsToJson are wrapped here with code 196609, distinct from the
			// IOException code.
			WRException we = new WRException(196609, je);
			Logger.logE(we);
			return writeErrorPage(res, we);
		}
	}

	/**
	 * jrd_component, jrd_sheet, jrd_x and jrd_y are always put, whatever getParameter returns.
	 * jrd_offset and jrd_line_type are added only when non-null. Those two are cast to String, so
	 * a value of another type throws ClassCastException, which doAction does not catch.
	 */
	private JSONObject paramsToJson(ActionParameter Aparam) throws JSONException {
		JSONObject json_props = new JSONObject();
		Object jrd_value;
		// extract parameters from Action Parameter
		jrd_value = Aparam.getParameter("jrd_component");
		json_props.put("jrd_component", jrd_value);
		jrd_value = Aparam.getParameter("jrd_sheet");
		json_props.put("jrd_sheet", jrd_value);
		jrd_value = Aparam.getParameter("jrd_x");
		json_props.put("jrd_x", jrd_value);
		jrd_value = Aparam.getParameter("jrd_y");
		json_props.put("jrd_y", jrd_value);
		jrd_value = (String) Aparam.getParameter("jrd_offset");
		if(jrd_value != null) {
			json_props.put("jrd_offset", jrd_value);
		}
		jrd_value = (String) Aparam.getParameter("jrd_line_type");
		if(jrd_value != null) {
			json_props.put("jrd_line_type", jrd_value);
		}

		return json_props;
	}

	private JSONArray uploadTypesToJson() {
		JSONArray arr = new JSONArray();
		String[] types = ClientContext.getUploadFileTypes();
		for (String type: types) {
			arr.put(type);
		}

		return arr;
	}
}
