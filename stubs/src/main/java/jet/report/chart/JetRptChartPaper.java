package jet.report.chart;

/**
 * Plain stand-in for the report engine: the paper of a chart, the area its plot is drawn in (the
 * chart without the band its legend takes).
 */
public class JetRptChartPaper extends JetRptChartElement {
}
