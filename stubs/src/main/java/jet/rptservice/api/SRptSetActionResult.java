package jet.rptservice.api;

/**
 * Plain stand-in for the report engine: what an engine action did, sheet by sheet.
 */
public interface SRptSetActionResult {
	SReportActionResult[] getReportResults();
}
