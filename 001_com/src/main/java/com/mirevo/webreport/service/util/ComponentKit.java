package com.mirevo.webreport.service.util;

import com.mirevo.webreport.WRException;

import java.io.File;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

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
		for (JetObject o = comp; o != null; o = o.getParent()) {
			if (o instanceof JetRptDataContainer)
				return ((JetRptDataContainer) o).getDataSet();
		}
		return null;
	}

	/**
	 * Gives the sheets the style of the report home's styles folder.
	 * 
	 * @param template the style as "NAME&lt;CSS&gt;", or "None" for no style
	 * @throws WRException 327685 when there is no style of that name
	 */
	public static void applyCSSStyle(JetRptReport report, Vector reports, String template) throws WRException {
		String style = template.endsWith("<CSS>") ? template.substring(0, template.length() - 5) : template;
		boolean none = "None".equalsIgnoreCase(style);
		if (!none && !new File(ResourceKit.getStyleFilePath(style)).isFile())
			throw new WRException(327685, style);
		for (int i = 0; i < reports.size(); i++)
			ObjectLogicFactory.getViewLogic().applyDynamicStyle((JetRptReport) reports.get(i), none ? "" : style, true);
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
}
