package jet.report.chart;

import chart.ChartDefinition;
import jet.report.JetRptDataContainer;

/**
 * Plain stand-in for the report engine: a chart, drawn from its ChartDefinition.
 */
public class JetRptChartPlatform extends JetRptDataContainer {
	private ChartDefinition definition = new ChartDefinition(this);

	public ChartDefinition getChartDefinition() {
		return definition;
	}

	public void setChartDefinition(ChartDefinition definition) {
		this.definition = definition;
	}
}
