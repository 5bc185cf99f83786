/*
 * Builds a report from a wizard definition and runs it in a new report window. doAction parses
 * jrd_objdef into a WizardDef and sends a fixed sequence of server actions on the same tid and
 * channel: document tag, page setup, tabular layout, one component per cell, style, defined
 * properties and titles, then the run. Each helper only fills an ActionParameterImpl and passes it
 * to bindUserSession. The first result that is not OK stops the sequence. On success the channel
 * returned by the run becomes the new window's current report.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionParameterImpl;
import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.DoctagDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.beans.TabularCellDef;
import com.mirevo.webreport.beans.TabularDef;
import com.mirevo.webreport.beans.WizardDef;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ReportImpl;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Simple Report Wizzard - Run report
 */
public final class WRunReportAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest request, ServletResponse response) {
		// Check whether the action environment is ready.
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorMessage(response, e, locale);
		}

		// Clears whatever this window held under RESTREE before the new report is built.
		win.putObject(RESTREE, "");

		String objdef_str = (String) reqParams.get("jrd_objdef");
		if (objdef_str == null) {
			WRException e = new WRException(524293, "The jrd_objdef can not be null.");
			Logger.logE(e);
			return writeErrorMessage(response, e, locale);
		}

		WizardDef wdef = null;
		ActionResult result = null;
		try {
			wdef = WizardDef.parse(objdef_str);
		} catch (JSONException e) {
			WRException wre = new WRException(196610, e);
			Logger.logE(wre);
			return writeErrorMessage(response, wre, locale);
		}

		ID mywindow;
		ReportWindow rptwin;
		try {
			// Step 1: Apply document tag
			DoctagDef tagdef = wdef.getDoctagDef();
			// The document tag and page setup are optional and skipped when absent; the tabular
			// layout is always created.
			if (tagdef != null) {
				result = applyDocumentTag(WRS, tid, channel_id, tagdef);
				if (!result.isOK()) {
					throw result.getException();
				}
			}

			// Step 2: Apply page setup
			PageDef pagedef = wdef.getPageDef();
			if (pagedef != null) {
				result = applyPageSetup(WRS, tid, channel_id, pagedef);
				if (!result.isOK()) {
					throw result.getException();
				}
			}

			// Step 3: Create tabular
			TabularDef tabdef = wdef.getTabularDef();
			result = createTabular(WRS, tid, channel_id, tabdef);
			if (!result.isOK()) {
				throw result.getException();
			}
			List titles = new ArrayList();
			List compdefs = wdef.getComponents();
			// Components pair with cells by position: component i goes into cell i of the tabular
			// returned by the server, so there must be at least as many cells as components. A
			// null entry leaves its cell empty. Only titled components add their returned LabelDef
			// to titles, which step 5 uses.
			List cells = ((TabularDef) result.getResultObject()).getCells();
			ComponentDef compdef;
			for (int i = 0, n = compdefs.size(); i < n; i++) {
				TabularCellDef cell = (TabularCellDef) cells.get(i);
				compdef = (ComponentDef) compdefs.get(i);
				if (compdef != null) {
					result = createComponent(WRS, tid, channel_id, cell.getInstanceName(), compdef);
					if (!result.isOK()) {
						throw result.getException();
					}
					if (compdef.getTitle() != null) {
						titles.add((LabelDef) result.getResultObject());
					}
				}
			}

			// Step 4: Apply report style
			result = applyStyle(WRS, tid, channel_id, wdef.getReportStyle());
			if (!result.isOK()) {
				throw result.getException();
			}

			// Step 5: Apply document tag properties and component titles
			result = add(WRS, tid, channel_id, tagdef, titles);
			if (!result.isOK()) {
				throw result.getException();
			}

			// Step 6: Run report
			// create ReportWindow
			mywindow = Tools.getUniqueID();

			rptwin = WM.createWindow(getHttpSessionID(request), mywindow, user);

			rptwin.bindUserSession(ClientContext.getHttpRptServer(request).getHttpUserSessionManager().getUserSession(
					(HttpServletRequest) request));

			// The run targets the new window; jrd_sn from the request is passed along only when
			// present.
			result = runReport(WRS, tid, mywindow, channel_id, reqParams);
			if (!result.isOK()) {
				throw result.getException();
			}
		} catch (WRException e) {
			Logger.logE(e);
			return super.writeErrorMessage(response, e, locale);
		}

		ReportImpl toplevel = null;

		// put report into window
		toplevel = new ReportImpl(mywindow, Tools.parseID((String) (((ResultObjectImpl)(result.getResultObject())).get("channel"))));
		rptwin.putObject(Tools.parseID((String) (((ResultObjectImpl)(result.getResultObject())).get("channel"))), toplevel);
		rptwin.setCurrentReportAs(Tools.parseID((String) (((ResultObjectImpl)(result.getResultObject())).get("channel"))));
		return super.writeResultMessage(response, result, locale);
	}

	private ActionResult applyDocumentTag(WebReportService wrs, ID tid, ID cid, DoctagDef docTag) throws WRException {
		ActionParameterImpl ap = new ActionParameterImpl("WApplyDocumentTagAction");
		ap.setParameter("jrd_objdef", docTag.toString());
		return bindUserSession(wrs, tid, cid, ap);
	}

	private ActionResult applyPageSetup(WebReportService wrs, ID tid, ID cid, PageDef pageSetup) throws WRException {
		ActionParameterImpl ap = new ActionParameterImpl("WApplyPageSetupAction");
		ap.setParameter("jrd_objdef", pageSetup.toString());
		return bindUserSession(wrs, tid, cid, ap);
	}

	private ActionResult createTabular(WebReportService wrs, ID tid, ID cid, TabularDef tabularDef) throws WRException {
		ActionParameterImpl ap = new ActionParameterImpl("WCreateTabularAction");
		ap.setParameter("jrd_objdef", tabularDef.toString());
		return bindUserSession(wrs, tid, cid, ap);
	}

	/**
	 * Picks the creating action by a substring of the component type, checked in order ChartDef,
	 * TableDef, CrosstabDef. Any other type fails before the server is called.
	 */
	private ActionResult createComponent(WebReportService wrs, ID tid, ID cid, String cellName, ComponentDef comp)
			throws WRException {
		ActionParameterImpl ap = null;
		String comType = comp.getComponentType();
		if (comType.indexOf("ChartDef") != -1) {
			ap = new ActionParameterImpl("WCreateChartAction");
		} else if (comType.indexOf("TableDef") != -1) {
			ap = new ActionParameterImpl("WCreateTableAction");
		} else if (comType.indexOf("CrosstabDef") != -1) {
			ap = new ActionParameterImpl("WCreateCrosstabAction");
		} else {
			throw new WRException(524301, "Unsupported component type: " + comType);
		}
		ap.setParameter("jrd_component", cellName);
		ap.setParameter("jrd_objdef", comp.toString());
		return bindUserSession(wrs, tid, cid, ap);
	}

	private ActionResult applyStyle(WebReportService wrs, ID tid, ID cid, String reportStyle) throws WRException {
		ActionParameterImpl ap = new ActionParameterImpl("WApplyStyleAction");
		// A null style is sent as "None" rather than being left out.
		ap.setParameter("jrd_sn", (reportStyle != null) ? reportStyle : "None");
		return bindUserSession(wrs, tid, cid, ap);
	}

	private ActionResult add(WebReportService wrs, ID tid, ID cid, DoctagDef docTag, List titles) throws WRException {
		ActionParameterImpl ap = new ActionParameterImpl("WApplyDefinedPropsAction");
		if (docTag != null) {
			ap.setParameter("jrd_objdef", docTag.toString());
		}
		int sz = titles.size();
		if (sz > 0) {
			// Titles are sent as a count plus indexed keys. With two titled components this gives
			// jrd_idsz=2, jrd_comp_title0 and jrd_comp_title1.
			ap.setParameter("jrd_idsz", sz);
			for (int i = 0; i < sz; i++) {
				ap.setParameter("jrd_comp_title" + i, titles.get(i));
			}
		}
		return bindUserSession(wrs, tid, cid, ap);
	}

	private ActionResult runReport(WebReportService wrs, ID tid, ID mywindow, ID cid, Map pars) throws WRException {
		ActionParameterImpl ap = new ActionParameterImpl("WRunReportAction");
		ap.setParameter("jrd_window", mywindow);
		ap.setParameter("jrd_channel", cid);
		String style = (String) pars.get("jrd_sn");
		if (style != null) {
			ap.setParameter("jrd_sn", style);
		}
		return bindUserSession(wrs, tid, cid, ap);
	}

	/**
	 * Runs the action on the service, wrapping runtime failures in a WRException.
	 */
	private ActionResult bindUserSession(WebReportService wrs, ID tid, ID cid, ActionParameter ap) throws WRException {
		try {
			return wrs.doAction(tid, cid, ap);
		} catch (RuntimeException e) {
			throw new WRException(131074, e);
		}
	}
}
