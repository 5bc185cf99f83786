package jet.dataengine.api.query;

/**
 * Plain stand-in for the report engine: binds a result column (by index) to a mapping name of a
 * catalog query.
 */
public class MappingNameBindInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final int column;
	private final String mappingName;

	public MappingNameBindInfo(int column, String mappingName) {
		this.column = column;
		this.mappingName = mappingName;
	}

	public int getColumn() {
		return column;
	}

	public String getMappingName() {
		return mappingName;
	}
}
