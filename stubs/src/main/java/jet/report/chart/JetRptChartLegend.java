package jet.report.chart;

import jet.controls.JetColor;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: the legend of a chart.
 */
public class JetRptChartLegend extends JetRptObject {
	public JetString placement = new JetString(this, "Placement", "Right");
	public JetColor background = new JetColor(this, "Background", null);
}
