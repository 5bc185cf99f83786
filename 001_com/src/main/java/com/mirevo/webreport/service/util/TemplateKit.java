package com.mirevo.webreport.service.util;

import com.mirevo.webreport.PageSizeInfo;
import com.mirevo.webreport.ParameterInfoImpl;
import com.mirevo.webreport.ReportParameter;
import com.mirevo.webreport.ReportParameterImpl;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ParameterFormEngineImpl;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.util.StringUtil;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.RptSetDirectInfo;

/**
 * Reads what the service needs from report sets and parameters of the report engine: parameter
 * descriptions, page sizes, and the data containers around components.
 */
public final class TemplateKit {

	/** The classes of the data containers: tables, crosstabs and charts. */
	public static final Class[] DCs = { JetRptDataContainer.class };

	/** Units per point: a point is 1/72 inch. */
	private static final int UNITS_PER_POINT = Unit.UNITS_PER_INCH / 72;

	private TemplateKit() {
	}

	/**
	 * @return the settings of the parameter; it cascades when other parameters' value lists use
	 *         its value, the first of them being the next in the cascade
	 */
	public static ParameterInfoImpl extractParameterInfo(ParamDesc pd) {
		ParameterInfoImpl info = new ParameterInfoImpl(pd.getName());
		info.setSqlType(pd.getSqlType());
		info.setFormatPattern(StringUtil.getDefaultFormatPattern(pd.getSqlType()));
		String prompt = pd.getPrompt();
		info.setPromptText(prompt == null ? pd.getName() : prompt);
		info.setAllowMultiple(pd.isMultipleValue());
		info.setAllowAll(pd.isAllowAll());
		info.setAllowTypein(true);
		info.setIsAllSelected(pd.isAllSelected());
		List referedBy = pd.getReferedBy();
		if (referedBy != null && referedBy.size() > 0) {
			info.setIsCascading(true);
			info.setNextCascadingName((String) referedBy.get(0));
		}
		return info;
	}

	/**
	 * @return the parameter with its value list and current values, as texts of the locale
	 */
	public static ReportParameter makeReportParameter(ParamDesc pd, Locale locale) {
		ReportParameterImpl rp = new ReportParameterImpl(extractParameterInfo(pd));
		Vector values = pd.getValues();
		for (int i = 0, n = values.size(); i < n; i++) {
			String v = String.valueOf(values.get(i));
			rp.addAvailableValue(v);
			rp.addAvailableDispValue(v);
		}
		DbValue[] current = pd.getValueArray();
		for (int i = 0; i < current.length; i++)
			rp.addCurrentValue(pd.getDisplayValue(current[i], locale));
		return rp;
	}

	/**
	 * @return the names of the parameters whose value lists use this parameter's value
	 */
	public static Vector getReferedBy(ParamDesc pd) {
		List names = pd.getReferedBy();
		return names == null ? new Vector() : new Vector(names);
	}

	public static RptSetDirectInfo getRptSetDirectInfo(JetRptReportSet rptset) {
		return new RptSetDirectInfo(rptset);
	}

	/**
	 * @return the page panels of the report, in order
	 */
	public static Vector getPagePanels(JetRptReport report) {
		List panels = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptPagePanel.class,
				panels);
		return new Vector(panels);
	}

	/**
	 * Fills the page definition with the size and margins, in inches, of the report's first page
	 * panel.
	 * 
	 * @param def the definition to fill, or null for a new one
	 */
	public static PageSizeInfo buildPageDef(JetRptReport report, PageDef def) {
		PageDef page = def != null ? def : new PageDef();
		Vector panels = getPagePanels(report);
		if (panels.size() > 0) {
			JetRptPagePanel panel = (JetRptPagePanel) panels.get(0);
			page.setWidth(Unit.convertUnitToInch(panel.getUnitPageWidth()));
			page.setHeight(Unit.convertUnitToInch(panel.getUnitPageHeight()));
			page.setMarginLeft(Unit.convertUnitToInch(panel.leftmargin.getUnit()));
			page.setMarginRight(Unit.convertUnitToInch(panel.rightmargin.getUnit()));
			page.setMarginTop(Unit.convertUnitToInch(panel.topmargin.getUnit()));
			page.setMarginBottom(Unit.convertUnitToInch(panel.bottommargin.getUnit()));
		}
		return page;
	}

	/**
	 * @return the parameter engine of a parameter form that sets the parameters of the reports
	 */
	public static ParameterFormEngineImpl createParameterEngine(String[] reports, AbstractEngine engine) {
		StudioEngine studio = (StudioEngine) engine;
		ParameterFormEnv env = new ParameterFormEnv(studio.getParameterEnv(), reports);
		Locale locale = studio.getOwner() != null ? studio.getOwner().getLocale() : Locale.getDefault();
		return new ParameterFormEngineImpl(env, locale);
	}

	/**
	 * @return the component itself or its nearest ancestor that is an instance of one of the
	 *         classes, or null
	 */
	public static JetRptObject getMatchedParentComponent(JetRptObject comp, Class[] classes) {
		JetObject o = comp;
		while (o != null) {
			for (int i = 0; i < classes.length; i++)
				if (classes[i].isInstance(o))
					return (JetRptObject) o;
			o = o.getParent();
		}
		return null;
	}

	/**
	 * @return the points in report units
	 */
	public static int Point2Unit(int points) {
		return points * UNITS_PER_POINT;
	}

	/**
	 * @return true when the named component of the report has the property
	 */
	public static boolean validateProperty(String prop, String comp, JetRptReport report) {
		JetObject o = report.nameToObject(comp);
		return o != null && o.getPropertyByName(prop) != null;
	}
}
