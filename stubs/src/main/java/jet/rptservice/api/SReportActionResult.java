package jet.rptservice.api;

/**
 * Plain stand-in for the report engine: what an engine action did to the components of one sheet.
 */
public interface SReportActionResult {
	String getReportName();

	SComponentActionResult[] getComponentResults();
}
