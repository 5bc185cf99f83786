package com.mirevo.webreport.service.util;

import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptDataSet;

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
