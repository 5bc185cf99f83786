package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: the description of one column of a data model: its name, SQL type
 * (java.sql.Types) and the format patterns (String) its values are shown with.
 */
public interface WMetaData extends java.io.Serializable {
	String getColumnName();

	int getSqlType();

	List getPatterns();
}
