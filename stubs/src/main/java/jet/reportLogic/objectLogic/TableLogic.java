package jet.reportLogic.objectLogic;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.TableInfo;

/**
 * Plain stand-in for the report engine: reads tables into infos.
 */
public class TableLogic {
	public TableInfo getTableInfo(JetRptNewTable table) {
		TableInfo info = new TableInfo();
		info.setProperty("Columns", table.columns.get());
		info.setProperty("GroupBy", table.groupBy.get());
		info.setProperty("DataSet", table.dataSet.get());
		return info;
	}
}
