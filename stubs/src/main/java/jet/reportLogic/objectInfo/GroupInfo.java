package jet.reportLogic.objectInfo;

/**
 * Plain stand-in for the report engine: a group (category or series) of a chart to insert: its properties.
 */
public class GroupInfo extends ObjectInfo {
	private static final long serialVersionUID = 1L;
}
