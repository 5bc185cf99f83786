/*
 * Builds the dialog that turns a chart component into a crosstab. The component id from
 * jrd_component drives two lookups. findComponentDef runs an EnterWizardAction on the server, and
 * the title and style it returns seed a fresh CrosstabDef. getComponentUsedResource returns the
 * chart's resource node. Both definitions, the parameters as JSON, the terminal, the channel and
 * the dictionary fill view-logic slots before the template is written as UTF-8 HTML. Any
 * WRException or I/O error is logged and rendered as an error page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.JNode;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.common.Chart2CrosstabDialog;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.TemplateAssembler;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenChart2CrosstabAction extends AbstractAction {

	public OpenChart2CrosstabAction() {
	
	}

	public int doAction(ServletRequest servletrequest, ServletResponse servletresponse) {

		try {
			checkActionEnv(servletrequest);
		} catch(WRException wrexception) {
			return writeErrorPage(servletresponse, wrexception);
		}
		String s = (String)Aparam.getParameter("jrd_component");
		Result result;
		JNode jnode = null;
		// The crosstab definition starts empty and is seeded from the component only when
		// findComponentDef returns a definition; otherwise it is sent with its default contents.
		CrosstabDef crosstabdef = new CrosstabDef();
		ActionEnvImpl actionenv = new ActionEnvImpl(win, Aparam);
		servletresponse.setContentType("text/html; charset=utf-8");
		try {
			ComponentDef componentdef = findComponentDef(s);
			if(componentdef != null) {
				crosstabdef.setTitle(componentdef.getTitle());
				crosstabdef.setStyle(componentdef.getStyle());
				crosstabdef.setInheritStyle(componentdef.isInheritStyle());
			}
			Chart2CrosstabDialog chart2crosstab = new Chart2CrosstabDialog(actionenv);
			// If this Result is not OK, an error page is returned before the dialog's template is
			// written.
			result = WRS.getComponentUsedResource(tid, channel_id, null, s);
			if(!result.isOK()) {
				WRException wrexception1 = result.getException();
				Logger.logE(wrexception1);
				return writeErrorPage(servletresponse, wrexception1);
			}
			jnode = (JNode)result.getResultObject();
			chart2crosstab.refresh();
			Templates templates = chart2crosstab.getTemplate();
			ViewLogic viewlogic = chart2crosstab.getViewLogic();
			ViewLogic viewlogic1 = viewlogic.getViewLogic("title");
			if(viewlogic1 != null) viewlogic1.setValue(ClientContext.getPageTitle(com.mirevo.webreport.client.ui.common.Chart2CrosstabDialog.class.getName(), win.getNLSProvider()));
			ViewLogic viewlogic2 = viewlogic.getViewLogic("terminal");
			if(viewlogic2 != null) viewlogic2.setValue(tid);
			ViewLogic viewlogic3 = viewlogic.getViewLogic("channel");
			if(viewlogic3 != null) viewlogic3.setValue(channel_id);
			ViewLogic viewlogic4 = viewlogic.getViewLogic("chartDef");
			// The chart node and the crosstab definition reach the page only through their
			// toString forms.
			if(viewlogic4 != null) viewlogic4.setValue(jnode.toString());
			ViewLogic viewlogic5 = viewlogic.getViewLogic("crosstabDef");
			if(viewlogic5 != null) viewlogic5.setValue(crosstabdef.toString());
			ViewLogic viewlogic6 = viewlogic.getViewLogic("params");
			// The params slot carries only jrd_component, taken through toJson, not the full
			// parameter set.
			if(viewlogic6 != null) viewlogic6.setValue(toJson(Aparam).toString());
			ViewLogic viewlogic7 = viewlogic.getViewLogic("NLSDict");
			if(viewlogic7 != null) viewlogic7.setValue(win.getDictionary());
			TemplateAssembler.write(servletresponse.getWriter(), templates, viewlogic);
		} catch(IOException ioexception) {
			WRException wrexception2 = new WRException(131073, ioexception);
			Logger.logE(wrexception2);
			return writeErrorPage(servletresponse, wrexception2);
		} catch(WRException wrexception) {
			Logger.logE(wrexception);
			return writeErrorPage(servletresponse, wrexception);
		}
		return 0;
	}

	/**
	 * Wraps the jrd_component parameter in a JSON object with one key. A JSONException from put
	 * becomes a WRException with code 196608, which doAction renders as an error page.
	 */
	private JSONObject toJson(ActionParameter actionparameter) throws WRException {
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("jrd_component", actionparameter.getParameter("jrd_component"));
		} catch(JSONException jsonexception) {
			throw new WRException(196608, jsonexception);
		}
		return jsonobject;
	}
	
	/**
	 * Fetches the component's definition by running an EnterWizardAction that carries the
	 * component id. A RuntimeException from the call is wrapped with code 131074. A result that is
	 * not OK yields null rather than an error, so the dialog still opens with a default crosstab.
	 */
	private ComponentDef findComponentDef(String s) throws WRException {
		ActionResult actionresult;
		Object obj = null;
		ActionParameterImpl actionparameterimpl = new ActionParameterImpl("EnterWizardAction");
		actionparameterimpl.setParameter("jrd_component", s);
		try {
			actionresult = WRS.doAction(tid, channel_id, actionparameterimpl);
		} catch(RuntimeException ex) {
			throw new WRException(131074, ex);
		}
		// obj stays null unless the result is OK; the cast assumes the result object is a
		// ComponentDef.
		if(actionresult.isOK()) obj = (ComponentDef)actionresult.getResultObject();
		return (ComponentDef)obj;
	}
	
}
