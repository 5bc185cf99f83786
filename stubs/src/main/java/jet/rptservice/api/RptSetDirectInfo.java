package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * Plain stand-in for the report engine: what a report set holds, read once: its sheet names.
 */
public class RptSetDirectInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String[] reportNames;

	public RptSetDirectInfo(JetRptReportSet set) {
		this.reportNames = set.getAllReportsName();
	}

	public String[] getReportNames() {
		return (String[]) reportNames.clone();
	}
}
