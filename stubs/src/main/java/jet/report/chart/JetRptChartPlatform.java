package jet.report.chart;

import chart.ChartDefinition;
import jet.report.JetRptDataContainer;

/**
 * Plain stand-in for the report engine: a chart, drawn from its ChartDefinition (its ChartType
 * property is the definition's type).
 */
public class JetRptChartPlatform extends JetRptDataContainer {
	private ChartDefinition definition = new ChartDefinition(this);
	/** The chart type of the first data sequence of the definition, as a property. */
	public TypeProperty chartType = new TypeProperty(this);
	/** Whether the chart shows its legend. */
	public jet.controls.JetBoolean showLegend = new jet.controls.JetBoolean(this, "ShowLegend", true);
	/** The hyperlinks of the chart (of its values, its X and its Z axis: the link definition as text) and their frames. */
	public jet.controls.JetString hyperLink = new jet.controls.JetString(this, "HyperLink", "");
	public jet.controls.JetString hyperLinkTarget = new jet.controls.JetString(this, "HyperLinkTarget", "");
	public jet.controls.JetString xHyperLink = new jet.controls.JetString(this, "XHyperLink", "");
	public jet.controls.JetString xHyperLinkTarget = new jet.controls.JetString(this, "XHyperLinkTarget", "");
	public jet.controls.JetString zHyperLink = new jet.controls.JetString(this, "ZHyperLink", "");
	public jet.controls.JetString zHyperLinkTarget = new jet.controls.JetString(this, "ZHyperLinkTarget", "");

	/** A property that reads and sets the chart type of its chart's definition. */
	public static class TypeProperty extends jet.controls.JetString {
		private JetRptChartPlatform chart;

		TypeProperty(JetRptChartPlatform chart) {
			super(chart, "ChartType", null);
			this.chart = chart;
		}

		public String get() {
			return chart.definition.getType();
		}

		public Object getObject() {
			return get();
		}

		public Object getValue() {
			return get();
		}

		public void setObject(Object value) {
			set(String.valueOf(value));
		}

		public void set(String text) {
			chart.definition.changeType((String) chart.definition.getChartDatasetSequence().get(0), text, false);
		}

		public String toString() {
			return get();
		}
	}

	public ChartDefinition getChartDefinition() {
		return definition;
	}

	public void setChartDefinition(ChartDefinition definition) {
		this.definition = definition;
	}

	/**
	 * A copy with its own copy of the chart definition.
	 */
	public jet.controls.JetObject deepDup() {
		JetRptChartPlatform copy = (JetRptChartPlatform) super.deepDup();
		copy.definition = definition.getCopyInstance();
		copy.chartType.chart = copy;
		return copy;
	}
}
