package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

/**
 * Plain stand-in for the report engine: adds a data set to a report set.
 */
public class AddDataSetActionBuilder {
	private final JetRptReportSet set;
	private final JetRptDataSet dataSet;

	public AddDataSetActionBuilder(JetRptReportSet set, JetRptDataSet dataSet) {
		this.set = set;
		this.dataSet = dataSet;
	}

	public ReportAction build() {
		return new ReportAction() {
			public Vector doAction() {
				set.addDataSet(dataSet);
				Vector v = new Vector();
				v.add(dataSet);
				return v;
			}
		};
	}
}
