package jet.rptservice.api;

/**
 * Plain stand-in for the report engine (new): which rows of a data component a detail report
 * shows (StructureJetEngine.getDetailResult): the rows behind one cell (a table's detail row, a
 * chart's bar, a crosstab's cell), or the rows of a group (a path of group indexes, outer level
 * first; each int[] holds the index of the group at that level), or all rows.
 */
public interface IGoToDetailInfo {
	/**
	 * The cell, or -1 when the rows are picked by the group path.
	 */
	int getCellIndex();

	/**
	 * The group path; null or empty for all rows.
	 */
	int[][] getGroupPath();

	/**
	 * True for all rows (the component's current data).
	 */
	boolean isRefresh();
}
