package jet.dataservice.api.adapter;

/**
 * Plain stand-in for the report engine: the column model of a table component.
 */
public interface TableInfo extends java.io.Serializable {
	WGroupModel getGroupModel();
}
