package jet.dataservice.api.adapter;

/**
 * Plain stand-in for the report engine: the rows of a table component: the group tree of the requested block
 * of rows, the table's column model and the totals.
 */
public interface TableDataModel extends java.io.Serializable {
	WGroup getGroup();

	TableInfo getTableInfo();

	int getTotalRecordCount();

	int getTotalLeafGroupCnt();
}
