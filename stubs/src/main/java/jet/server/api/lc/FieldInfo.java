package jet.server.api.lc;

/**
 * Plain stand-in for the report server host: a field of a catalog that a global alias maps to.
 */
public class FieldInfo {
	private final String catalogPath;
	private final String dataSource;
	private final String query;
	private final String fieldName;
	private final String[] details;

	/**
	 * @param details the business name, then the categories the field is in, then the field name
	 */
	public FieldInfo(String catalogPath, String dataSource, String query, String fieldName, String[] details) {
		this.catalogPath = catalogPath;
		this.dataSource = dataSource;
		this.query = query;
		this.fieldName = fieldName;
		this.details = details;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getDataSource() {
		return dataSource;
	}

	public String getQuery() {
		return query;
	}

	/**
	 * The file name of the catalog, e.g. "sample.cat".
	 */
	public String getCatalog() {
		return catalogPath.substring(catalogPath.lastIndexOf('/') + 1);
	}

	/**
	 * The business name, then the categories the field is in, then the field name.
	 */
	public String[] getFieldDetails() {
		return details.clone();
	}

	/**
	 * The resource path of the catalog, e.g. "/catalogs/sample.cat".
	 */
	public String getFullPath() {
		return catalogPath;
	}
}
