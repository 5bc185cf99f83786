package jet.report.onTheFlyFormula;

/**
 * Plain stand-in for the report engine (new): where an on-the-fly formula or measure lives: the
 * data source and query of a sheet's business view (StructureJetEngine's fly resource methods
 * take it).
 */
public interface FlyResourceScope {
	String getDataSourceName();

	String getQueryName();

	/**
	 * The key of the business view's resources.
	 */
	String getResourceKey();

	/**
	 * The sheet.
	 */
	String getReportName();

	int getDataSourceType();
}
