package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: a group of a table data model. The root group holds all rows; a
 * grouped table has one subgroup per group value. A group holds either detail records (WRecord)
 * or subgroups (WGroup); the other list is null.
 */
public interface WGroup extends java.io.Serializable {
	WDbValue getGroupName();

	WRecord getGroupRecord();

	int getFirstPosInBlock();

	int getLastPosInBlock();

	int[][] getGroupPath();

	int getGroupIndex();

	int getChidrenNumber();

	List getDetailRecords();

	List getSubGroups();
}
