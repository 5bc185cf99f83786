package jet.dataengine.api;

import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Plain stand-in for the report engine: a group of the rows of a data set. The root group holds
 * all rows; its subgroups each hold the rows of one value of the column they are grouped by. A
 * record peeked at a group reads the group's summary: the value columns summed over its rows,
 * the other columns from its first row.
 */
public interface Group {
	/** Returns once the group's rows are all read (they always are here). */
	void waitWholeReady();

	JDbBufferCursor getDbBuffer();

	/** Null: the rows are in one buffer. */
	JParallelDbBuffer getParaDbBuffer();

	/** Sets the record to this group's summary. */
	void peekFirstAvailRecord(JRecord record);

	/** The buffer positions of the group's rows. */
	int[] allRecords();

	/** The subgroups (Group), or null when the group is not divided further. */
	Vector getAvailSubgroups();

	/** The value the group is made of (null for the root). */
	DbValue getGroupName();

	/** The column the group's rows share a value of ("" for the root). */
	String getGroupByName();

	/** The indexes of the group and its ancestors' positions, from the root. */
	int[][] getGroupPath(boolean withRoot);
}
