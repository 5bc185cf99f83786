package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: one row of a table data model: its values (WDbValue) in column order,
 * its index in the whole result and its position in its group.
 */
public interface WRecord extends java.io.Serializable {
	List getValues();

	int getRecordIndex();

	int getPosInParentGroup();
}
