package jet.report.chart;

import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: the legend of a chart.
 */
public class JetRptChartLegend extends JetRptObject {
}
