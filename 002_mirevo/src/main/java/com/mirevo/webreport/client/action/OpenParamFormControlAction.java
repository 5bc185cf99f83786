/*
 * Renders the page for a parameter form control. After the request is validated, doAction builds
 * and refreshes a ParamFormControl, then fills the template slots that are present: title, ids,
 * parent component, the incoming jrd_ values as JSON, the other resources in the current report's
 * catalog, and the dictionary. getResourceNames queries the server's resource tree and filters its
 * children, and paramsToJson serialises the request values. IOException, WRException and
 * JSONException each end in a logged error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.ResourceTypes;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.Report;
import com.mirevo.webreport.client.ui.common.ParamFormControl;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.FileUtil;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenParamFormControlAction extends AbstractAction {

	public int doAction(ServletRequest request, ServletResponse response) {
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorPage(response, e);
		}
		ActionEnvImpl env = new ActionEnvImpl(win, Aparam);
		// The component id is read before the try and is used only for the parent slot.
		String compid = (String) Aparam.getParameter("jrd_component");
		response.setContentType("text/html; charset=utf-8");
		try {
			ParamFormControl dialog = new ParamFormControl(env);
			dialog.refresh();
			Templates templates = dialog.getTemplate();
			ViewLogic vl = dialog.getViewLogic();
			ViewLogic title = vl.getViewLogic("title");
			if (title != null)
				title.setValue(ClientContext.getPageTitle(ParamFormControl.class.getName(), win.getNLSProvider()));
			ViewLogic terminal = vl.getViewLogic("terminal");
			if (terminal != null)
				terminal.setValue(tid);
			ViewLogic channel = vl.getViewLogic("channel");
			if (channel != null)
				channel.setValue(channel_id);
			ViewLogic parent = vl.getViewLogic("parent");
			if (parent != null)
				parent.setValue(compid);
			ViewLogic currentParams = vl.getViewLogic("params");
			if (currentParams != null)
				currentParams.setValue(paramsToJson(Aparam).toString());
			ViewLogic currentReports = vl.getViewLogic("reports");
			// The report list is built only when the template has a reports slot, so the server
			// query is skipped otherwise. A failed query arrives here as a WRException.
			if (currentReports != null) {
				Report report = win.getReport();
				// The catalog path is derived from the current report's catalog name and is used
				// as the root of the resource query.
				String catalog = FileUtil.getFilePath(report.getReportInfo().getCatalogName());
				JSONArray array = getResourceNames(user.getUserID(), catalog, report.getReportInfo().getReportName());
				currentReports.setValue(array.toString());
			}
			ViewLogic dict = vl.getViewLogic("NLSDict");
			if (dict != null)
				dict.setValue(win.getDictionary());
			TemplateAssembler.write(response.getWriter(), templates, vl);
		} catch (IOException ioe) {
			WRException we = new WRException(131073, ioe);
			Logger.logE(we);
			return writeErrorPage(response, we);
		} catch (WRException we) {
			Logger.logE(we);
			return writeErrorPage(response, we);
		} catch (JSONException e) {
			// JSON failures from paramsToJson get their own code. Conversion failures inside
			// getResourceNames are already wrapped as WRException.
			WRException we = new WRException(196609, e);
			Logger.logE(we);
			return writeErrorPage(response, we);
		}
		return 0;
	}

	// Names of the catalog's non-folder resources other than the given report
	private JSONArray getResourceNames(String userid, String path, String repName) throws WRException {
		// The resource tree at path is requested for userid. A failed Result throws its own
		// exception rather than yielding an empty list.
		List<String> names = new ArrayList<String>();
		Result result = getWebReportService().getServerResourceTree(userid, path, "wls", false, 9);
		if (result.isOK()) {
			JNode node = (JNode) result.getResultObject();
			Collection<JNode> resources = node.getChildren();
			// Null children leave names empty, which produces an empty JSON array. Matching is by
			// instance name, so every child named repName is dropped. For example, children repA
			// (the current report), folder F and repB give ["repB"].
			if (resources != null) {
				for (JNode nd : resources)
					if (!nd.getInstName().equals(repName)
							&& nd.getType() != ResourceTypes.FOLDER.intType())
						names.add(nd.getInstName());
			}
		} else
			throw result.getException();
		try {
			return JSONArray.listToJSONArray(names);
		} catch (JSONException e) {
			// A conversion failure is rethrown as WRException, which doAction's WRException catch
			// logs.
			throw new WRException(196608, e);
		}
	}

	/**
	 * This has the same shape as in OpenParamControlAction: the four position keys are always put,
	 * and jrd_offset and jrd_line_type are added only when non-null.
	 */
	private JSONObject paramsToJson(ActionParameter Aparam) throws JSONException {
		JSONObject out = new JSONObject();
		out.put("jrd_component", Aparam.getParameter("jrd_component"));
		out.put("jrd_sheet", Aparam.getParameter("jrd_sheet"));
		out.put("jrd_x", Aparam.getParameter("jrd_x"));
		out.put("jrd_y", Aparam.getParameter("jrd_y"));
		String temp = (String) Aparam.getParameter("jrd_offset");
		if (temp != null)
			out.put("jrd_offset", temp);
		temp = (String) Aparam.getParameter("jrd_line_type");
		if (temp != null)
			out.put("jrd_line_type", temp);
		return out;
	}

}
