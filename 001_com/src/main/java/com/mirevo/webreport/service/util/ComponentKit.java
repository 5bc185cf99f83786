/*
 * Finds a component's data set by walking up its parents, tells data containers apart, applies a
 * named style to report sheets, and works out chart legend and paper bounds. The two legend
 * methods do not change the chart itself. They write X, Y, Width, Height or Visible texts into a
 * caller's map of per-component property infos, keyed by instance name through entry, so several
 * changes to one component collect in one info. placePaper holds the band arithmetic both of them
 * share.
 */
package com.mirevo.webreport.service.util;

import com.mirevo.webreport.WRException;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;

/**
 * Reads the data container side of report components.
 */
public final class ComponentKit {

	/** The kinds of data containers returned by getContainerType. */
	static final int NONE = 0, TABLE = 1, CROSSTAB = 3, CHART = 4;

	private ComponentKit() {
	}

	/**
	 * @return the data set of the component or of the data container it is in, or null
	 */
	public static JetRptDataSet getDataSet(JetRptObject comp) {
		// The component itself is tested first, then each parent, so a container inside another
		// container answers with its own data set.
		for (JetObject o = comp; o != null; o = o.getParent()) {
			if (o instanceof JetRptDataContainer)
				return ((JetRptDataContainer) o).getDataSet();
		}
		return null;
	}

	/**
	 * Gives the sheets (of a report set no engine runs yet) the style of the report home's styles
	 * folder: the report engine applies its rules to every component of the sheets.
	 * 
	 * @param template the style as "NAME&lt;CSS&gt;", or "None" for no style
	 * @throws WRException 327685 when there is no style of that name or it cannot be applied
	 */
	public static void applyCSSStyle(JetRptReport report, Vector reports, String template) throws WRException {
		// A trailing "<CSS>" marker is cut off, so "Blue<CSS>" gives the style name "Blue"; a name
		// without it is used as given, and "None" in any case means no style.
		String style = template.endsWith("<CSS>") ? template.substring(0, template.length() - 5) : template;
		boolean none = "None".equalsIgnoreCase(style);
		String path = none ? null : ResourceKit.getStyleFilePath(style);
		// The style file is checked once before any sheet is touched, so a missing style leaves
		// every sheet unchanged.
		if (!none && !new File(path).isFile())
			throw new WRException(327685, style);
		for (int i = 0; i < reports.size(); i++) {
			JetRptReport sheet = (JetRptReport) reports.get(i);
			if (!none) {
				Hashtable task = new Hashtable();
				task.put("rpt_name", sheet.getInstName());
				task.put("style_name", path);
				try {
					// Runs engine action 88 on the sheet's own report set with the sheet's name
					// and the style file's path. A failure here stops the loop, so sheets handled
					// before it keep the new style.
					new StructureJetEngine(null, sheet.getReportSet(), null).doAction(88, task);
				} catch (JRScheduleException e) {
					throw new WRException(327685, e, style);
				}
			}
			// Runs for "None" too, with the empty name.
			ObjectLogicFactory.getViewLogic().applyDynamicStyle(sheet, none ? "" : style, true);
		}
	}

	/**
	 * @return 1 for a table, 3 for a crosstab, 4 for a chart, 0 for any other component
	 */
	public static int getContainerType(JetRptObject comp) {
		if (comp instanceof JetRptNewTable)
			return TABLE;
		if (comp instanceof JetRptCTCrossTab)
			return CROSSTAB;
		if (comp instanceof JetRptChartPlatform)
			return CHART;
		return NONE;
	}
	/**
	 * Shows or hides the chart's legends and gives its paper the bounds that go with it: the whole
	 * chart without a legend, else the chart without the band the legend takes at its placement.
	 * The changes go into comps (component name to MultiCompPropsParamInfo, entries made as
	 * needed).
	 */
	public static void reloadPaperBoundsByShowLegend(JetRptChartPlatform platform, Map comps, boolean show) {
		JetRptChartLegend legend = null;
		for (int i = 0; i < platform.getChildren().size(); i++) {
			Object o = platform.getChildren().get(i);
			if (o instanceof JetRptChartLegend) {
				legend = (JetRptChartLegend) o;
				entry(comps, legend).putProperty("Visible", String.valueOf(show));
			}
		}
		// Placement is read from the last legend found. A hidden legend, a chart without a legend
		// or a placement text other than Top, Right, Bottom or Left leaves 0, which gives the
		// paper the whole chart.
		int placement = 0;
		if (show && legend != null)
			placement = placementValue(legend.placement.get());
		placePaper(platform, comps, show ? legend : null, placement);
	}

	/**
	 * Moves the legend to the middle of the side of the chart given by placement (1 top, 2 right,
	 * 3 bottom, 4 left) and gives the chart's paper the rest of the chart; the changes go into
	 * comps. Placement 0 changes nothing.
	 */
	public static void reloadPaperBoundsByLegendPlacement(JetRptChartPlatform platform, Map comps, int placement) {
		JetRptChartLegend legend = null;
		// Only the first legend is moved.
		for (int i = 0; legend == null && i < platform.getChildren().size(); i++)
			if (platform.getChildren().get(i) instanceof JetRptChartLegend)
				legend = (JetRptChartLegend) platform.getChildren().get(i);
		if (legend == null || placement < 1 || placement > 4)
			return;
		int w = platform.width.get(), h = platform.height.get();
		int lw = legend.width.get(), lh = legend.height.get();
		// Example: a 400 by 300 chart with a 100 by 40 legend placed right (2) puts the legend at
		// x 300 and y (300-40)/2 = 130; placed top (1), it goes to x 150 and y 0.
		int x = placement == 2 ? w - lw : placement == 4 ? 0 : (w - lw) / 2;
		int y = placement == 1 ? 0 : placement == 3 ? h - lh : (h - lh) / 2;
		MultiCompPropsParamInfo info = entry(comps, legend);
		// A legend larger than the chart would get a negative position, so the position is held at
		// 0.
		info.putProperty("X", Integer.toString(Math.max(0, x)));
		info.putProperty("Y", Integer.toString(Math.max(0, y)));
		placePaper(platform, comps, legend, placement);
	}

	private static int placementValue(String placement) {
		String[] sides = { "Top", "Right", "Bottom", "Left" };
		for (int i = 0; i < sides.length; i++)
			if (sides[i].equalsIgnoreCase(placement))
				return i + 1;
		return 0;
	}

	/** The paper's bounds: the chart without the legend's band (none for placement 0). */
	private static void placePaper(JetRptChartPlatform platform, Map comps, JetRptChartLegend legend, int placement) {
		int x = 0, y = 0, w = platform.width.get(), h = platform.height.get();
		int lw = legend == null ? 0 : legend.width.get(), lh = legend == null ? 0 : legend.height.get();
		// Top and bottom take the legend's height off the paper, and right and left take its
		// width. Only top and left also move the paper's origin past the band. For a 400 by 300
		// chart with a 100 by 40 legend on top, the paper is at 0,40 and is 400 by 260.
		if (placement == 1 || placement == 3)
			h -= lh;
		if (placement == 2 || placement == 4)
			w -= lw;
		if (placement == 1)
			y = lh;
		if (placement == 4)
			x = lw;
		// Every paper of the chart gets the same bounds.
		for (int i = 0; i < platform.getChildren().size(); i++) {
			Object o = platform.getChildren().get(i);
			if (o instanceof JetRptChartPaper) {
				MultiCompPropsParamInfo info = entry(comps, (JetObject) o);
				info.putProperty("X", Integer.toString(x));
				info.putProperty("Y", Integer.toString(y));
				info.putProperty("Width", Integer.toString(Math.max(0, w)));
				info.putProperty("Height", Integer.toString(Math.max(0, h)));
			}
		}
	}

	private static MultiCompPropsParamInfo entry(Map comps, JetObject comp) {
		// Infos are found by instance name, so a component already in comps has its properties
		// added to or overwritten, not replaced.
		MultiCompPropsParamInfo info = (MultiCompPropsParamInfo) comps.get(comp.getInstName());
		if (info == null) {
			info = new MultiCompPropsParamInfo();
			info.setCompName(comp.getInstName());
			comps.put(comp.getInstName(), info);
		}
		return info;
	}
}
