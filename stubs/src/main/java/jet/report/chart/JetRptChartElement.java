package jet.report.chart;

import jet.controls.JetColor;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * Plain stand-in for the report engine: a drawn part of a chart (its paper, wall, floor, an axis or
 * a gridline), with its colors, visibility and title.
 */
public class JetRptChartElement extends JetRptObject {
	public JetColor background = new JetColor(this, "Background", null);
	public JetColor borderColor = new JetColor(this, "BorderColor", null);
	public JetColor lineColor = new JetColor(this, "LineColor", null);
	public JetString title = new JetString(this, "Title", "");
}
