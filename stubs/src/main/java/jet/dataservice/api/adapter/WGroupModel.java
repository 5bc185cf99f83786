package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: the columns of one group level of a table data model; getNext is the
 * level below (null at the detail level).
 */
public interface WGroupModel extends java.io.Serializable {
	WMetaData getGroupMetaData();

	List getGroupMetaDatas();

	List getDetailMetaDatas();

	WGroupModel getNext();
}
