package com.mirevo.webreport.service.util;

import com.mirevo.webreport.PageSizeInfo;
import com.mirevo.webreport.ParameterInfoImpl;
import com.mirevo.webreport.ReportParameter;
import com.mirevo.webreport.ReportParameterImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.FieldDef;
import com.mirevo.webreport.beans.FilterControlDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.beans.StringArray;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.webreport.service.ParameterFormEngineImpl;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.util.StringUtil;
import com.mirevo.webreport.util.json.JSONException;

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
import jet.reportLogic.objectInfo.FilterControlInfo;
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
			page.setWidth(Unit.convertUnitToInch(panel.width.getUnit()));
			page.setHeight(Unit.convertUnitToInch(panel.height.getUnit()));
			page.setMarginLeft(Unit.convertUnitToInch(panel.leftmargin.getUnit()));
			page.setMarginRight(Unit.convertUnitToInch(panel.rightmargin.getUnit()));
			page.setMarginTop(Unit.convertUnitToInch(panel.topmargin.getUnit()));
			page.setMarginBottom(Unit.convertUnitToInch(panel.bottommargin.getUnit()));
		}
		return page;
	}

	/**
	 * Sets the size and margins of the report's page panels from the page definition (inches).
	 */
	public static void changePageSize(JetRptReport report, PageDef page) throws WRException {
		Vector panels = getPagePanels(report);
		for (int i = 0, n = panels.size(); i < n; i++) {
			JetRptPagePanel panel = (JetRptPagePanel) panels.get(i);
			panel.width.set(Unit.convertInchToUnit(page.getWidth()));
			panel.height.set(Unit.convertInchToUnit(page.getHeight()));
			panel.leftmargin.set(Unit.convertInchToUnit(page.getMarginLeft()));
			panel.rightmargin.set(Unit.convertInchToUnit(page.getMarginRight()));
			panel.topmargin.set(Unit.convertInchToUnit(page.getMarginTop()));
			panel.bottommargin.set(Unit.convertInchToUnit(page.getMarginBottom()));
		}
	}

	/**
	 * @return the key/value map kept as JSON text in the report's template name; an empty map
	 *         when it holds none
	 */
	public static KVMapDef getReportTemplateName(JetRptReport report) {
		try {
			return KVMapDef.parse(report.templateName.get());
		} catch (JSONException e) {
			return new KVMapDef();
		}
	}

	/**
	 * @param fieldDefs FieldDefs
	 * @return the instance names of their fields, null for no list
	 */
	public static StringArray getFieldNames(List fieldDefs) {
		if (fieldDefs == null)
			return null;
		StringArray names = new StringArray();
		for (int i = 0, n = fieldDefs.size(); i < n; i++) {
			FieldDef f = (FieldDef) fieldDefs.get(i);
			if (f.getField() != null)
				names.addString(f.getField().getInstName());
		}
		return names;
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
	 * @return the properties of a filter control to insert: its title, the fields it filters by
	 *         (comma separated), whether it applies to all data containers or to the listed ones,
	 *         the parameter type, whether all values start selected, its special function, type
	 *         and format
	 */
	public static FilterControlInfo convertFilterControlDef(FilterControlDef def) {
		FilterControlInfo info = new FilterControlInfo();
		info.setPropertyValue("Title", def.getFcTitle());
		info.setPropertyValue("Fields", join(def.getFieldList(), true));
		info.setPropertyValue("ApplyToAll", String.valueOf(def.isApplyToAll()));
		info.setPropertyValue("ApplyInsts", join(def.getApplyInsts(), false));
		info.setPropertyValue("ParamType", def.getParamType());
		info.setPropertyValue("AllValue", String.valueOf(def.isAllValue()));
		info.setPropertyValue("SpecialFunc", String.valueOf(def.getSpecialFunc()));
		info.setPropertyValue("Type", String.valueOf(def.getType()));
		info.setPropertyValue("Format", def.getFormat());
		return info;
	}

	/**
	 * @param fields true for FieldDefs (their field's instance name), false for instance maps
	 *            (their "inst" entry)
	 */
	private static String join(List items, boolean fields) {
		if (items == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0, n = items.size(); i < n; i++) {
			Object name;
			if (fields) {
				FieldDef f = (FieldDef) items.get(i);
				name = f.getField() == null ? null : f.getField().getInstName();
			} else {
				name = ((KVMapDef) items.get(i)).get("inst");
			}
			if (name == null)
				continue;
			if (sb.length() > 0)
				sb.append(',');
			sb.append(name);
		}
		return sb.toString();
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
