package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: the data of a map component, the rows of its data set.
 */
public interface GMapDataModel extends java.io.Serializable {
	/** the columns: WMetaData */
	List getMetaDatas();

	/** the rows: WRecord, their values in the order of the columns */
	List getRecords();
}
