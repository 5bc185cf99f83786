package jet.rptservice.api;

/**
 * Plain stand-in for the report engine: what a drill filter on a data component works on: the
 * sheet, the component and the columns of its data set.
 */
public class DrillFilterInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String sheet;
	private final String component;
	private final String dataSourceName;
	private final String queryName;
	private final String[] columns;

	public DrillFilterInfo(String sheet, String component, String dataSourceName, String queryName, String[] columns) {
		this.sheet = sheet;
		this.component = component;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.columns = columns;
	}

	public String getSheet() {
		return sheet;
	}

	public String getComponent() {
		return component;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String[] getColumns() {
		return columns;
	}

	public String toString() {
		return sheet + "/" + component + " " + java.util.Arrays.asList(columns);
	}
}
