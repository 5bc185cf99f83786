package jet.reportLogic.objectInfo;

/**
 * Plain stand-in for the report engine: a table to insert or apply: its properties.
 */
public class TableInfo extends ObjectInfo {
	private static final long serialVersionUID = 1L;
}
