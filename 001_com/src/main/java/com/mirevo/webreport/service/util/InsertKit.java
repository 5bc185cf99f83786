/*
 * Builds a task table for the structure engine from a wizard's component definition and runs it as
 * one insert action. It then writes the name the engine gave the new component, and its title
 * field, back into the definition. The catalog is loaded on each call and freed on every path out,
 * and the engine is closed in the same finally block. Titles become display field infos through
 * getComponentTitle, which InsertObject calls and which is public for other callers.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.beans.FontDef;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.beans.TableDef;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import guitools.toolkit.Unit;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.SComponentActionResult;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.SReportActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.rptservice.util.ResourceLoader;
import jet.universe.JetUUniverse;

/**
 * Inserts the data components the report wizard defines into a report set that no engine runs
 * yet, and makes the titles of inserted data components.
 */
public final class InsertKit {

	private InsertKit() {
	}

	/**
	 * Inserts a table, crosstab or chart into the current sheet of the report set, filling the
	 * component it is put into (a tabular cell of the wizard's layout).
	 * 
	 * @param params jrd_objdef: the ComponentDef (its instance name, and its title's, are set to
	 *            those of the new component and title); jrd_catalog: the catalog's qualified name;
	 *            jrd_component: the component to put it into (none: the sheet's body); jrd_exp:
	 *            the IExpression filtering its data (optional)
	 * @throws WRException 262152 when the catalog cannot be loaded, 524301 for another kind of
	 *             definition, 327682 when the engine refuses it (an unknown query or column, no
	 *             column at all)
	 */
	public static void InsertObject(JetRptReportSet reportSet, Properties params) throws WRException {
		ComponentDef def = (ComponentDef) params.get("jrd_objdef");
		String catalogName = params.getProperty("jrd_catalog");
		JetUUniverse catalog;
		try {
			// The catalog is loaded before anything else, so a failed load ends the call with
			// 262152 before the report set is touched.
			catalog = ResourceLoader.loadCatalog(catalogName);
		} catch (IOException e) {
			throw new WRException(262152, e, catalogName);
		}
		JetRptReport report = reportSet.getCurReport();
		Hashtable task = new Hashtable();
		task.put("rpt_name", report.getInstName());
		// The business view is named by its three parts joined with dots: data source "DS", query
		// "Q" and view "V" give "DS.Q.V".
		task.put("bl_name", def.getDataSourceName() + "." + def.getQueryName() + "." + def.getBusinessName());
		task.put("x", "0");
		task.put("y", "0");
		String parent = params.getProperty("jrd_component");
		// With a parent given, the new component takes the parent's width and height, converted
		// from units to pixels; if the name finds nothing or a non-report object, only the parent
		// container is passed and no size is set.
		if (parent != null) {
			task.put("parent_container", parent);
			JetObject cell = reportSet.nameToObject(parent);
			if (cell instanceof JetRptObject) {
				task.put("width", String.valueOf(Unit.convertUnitToPixel(((JetRptObject) cell).width.get())));
				task.put("height", String.valueOf(Unit.convertUnitToPixel(((JetRptObject) cell).height.get())));
			}
		}
		int op;
		// The definition's class picks the engine operation (92, 94 or 95) and the key its
		// converted definition goes under; a chart also passes its category and series group infos
		// when they exist.
		if (def instanceof TableDef) {
			op = 92;
			task.put("table_infomation", ComponentDef2EngineInfo.getTableInfo((TableDef) def, DataKit.buildBusinessScope(catalog,
					report, def.getDataSourceName(), def.getQueryName(), def.getBusinessName(), 2), null));
		} else if (def instanceof CrosstabDef) {
			op = 94;
			task.put("crosstab_infomation", ComponentDef2EngineInfo.getCrosstableInfo((CrosstabDef) def));
		} else if (def instanceof ChartDef) {
			op = 95;
			ChartDef chart = (ChartDef) def;
			task.put("chart_infomation", ComponentDef2EngineInfo.getChartDefinition(chart, null));
			GroupInfo category = ComponentDef2EngineInfo.getGroupInfo(chart.getCategory());
			if (category != null)
				task.put("chart_category_group_info", category);
			GroupInfo series = ComponentDef2EngineInfo.getGroupInfo(chart.getSeries());
			if (series != null)
				task.put("chart_series_group_info", series);
		} else {
			// The catalog is freed here because this throw comes before the try block whose
			// finally frees it.
			catalog.free();
			throw new WRException(524301, "Unsupported component type: " + def.getComponentType());
		}
		DisplayFieldInfo title = getComponentTitle(def.getTitle());
		if (title != null)
			task.put("component_title_information", title);
		Object exp = params.get("jrd_exp");
		if (exp != null)
			task.put("pre_expression", exp);

		// The engine changes the report set in place, so the new component can be found through
		// reportSet right after the action.
		StructureJetEngine engine = new StructureJetEngine(catalog, reportSet, null);
		try {
			String name = inserted(engine.doAction(op, task));
			def.setInstName(name);
			JetObject made = name == null ? null : reportSet.nameToObject(name);
			if (def.getTitle() != null && made != null) {
				// Every child that is a title text field is written into the title definition, so
				// with several such children the last one's name is kept.
				for (int i = 0; i < made.getChildren().size(); i++) {
					JetObject child = (JetObject) made.getChildren().get(i);
					if (child instanceof jet.report.JetRptTitleTextField)
						def.getTitle().setInstName(child.getInstName());
				}
			}
		} catch (JRScheduleException e) {
			throw new WRException(327682, e);
		} finally {
			// Closing the engine and freeing the catalog run whether the insert succeeded, failed
			// with 327682, or threw anything else.
			engine.close();
			catalog.free();
		}
	}

	/** The name of the component the engine inserted, or null. */
	private static String inserted(SRptSetActionResult result) {
		// Walks every report result and its component results in order and returns the name of the
		// first one whose operation code is 1; a null result or array is skipped instead of
		// failing.
		SReportActionResult[] reports = result == null ? null : result.getReportResults();
		for (int i = 0; reports != null && i < reports.length; i++) {
			SComponentActionResult[] comps = reports[i].getComponentResults();
			for (int j = 0; comps != null && j < comps.length; j++)
				if (comps[j].getOperation() == 1)
					return comps[j].getComponentName();
		}
		return null;
	}

	/**
	 * @return the title of a data component to insert: the label's text and font (size in
	 *         points), or null for no label
	 */
	public static DisplayFieldInfo getComponentTitle(LabelDef label) {
		if (label == null)
			return null;
		Object text = label.getSingleRealValue();
		// A null label value becomes empty text, so the title field always has text.
		DisplayFieldInfo info = new DisplayFieldInfo(null, null, text == null ? "" : text.toString(), null);
		info.setFieldType(9);
		FontDef font = label.getFontDef();
		if (font != null) {
			if (font.getFontName() != null)
				info.setProperty("FontFace", font.getFontName());
			// A size of zero or less is left out so the engine keeps its own size; bold, italic
			// and underline are always written, as "true" or "false".
			if (font.getFontSize() > 0)
				info.setProperty("FontSize", String.valueOf(font.getFontSize()));
			info.setProperty("Bold", String.valueOf(font.isFontBold()));
			info.setProperty("Italic", String.valueOf(font.isFontItalic()));
			info.setProperty("Underline", String.valueOf(font.isFontUnderLine()));
		}
		return info;
	}
}
