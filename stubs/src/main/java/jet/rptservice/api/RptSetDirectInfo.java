package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * Plain stand-in for the report engine: direct facts of a report set: the set itself, its sheet
 * names and its current sheet.
 */
public class RptSetDirectInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private transient JetRptReportSet reportSet;
	private String[] reportNames;

	public RptSetDirectInfo(JetRptReportSet set) {
		this.reportSet = set;
		this.reportNames = set.getAllReportsName();
	}

	public JetRptReportSet getReportSet() {
		return reportSet;
	}

	/**
	 * The name of the report set's current sheet (now, not when this was made).
	 */
	public String getCurReportName() {
		return reportSet == null ? null : reportSet.getCurReportId();
	}

	/**
	 * Drops what was read.
	 */
	public void clearMem() {
		reportSet = null;
		reportNames = new String[0];
	}

	public String[] getReportNames() {
		return reportNames.clone();
	}
}
