/*
 * Carries a column, name, text and format fixed at construction, plus size, position, field types,
 * data source and title set later; the four-argument constructor leaves size and position zero.
 */
package jet.reportLogic.objectInfo;

/**
 * Plain stand-in for the report engine: a text component to insert (label, db field, parameter control, special field): the
 * column, parameter or text it shows, its format, size and position (units) and field type.
 */
public class DisplayFieldInfo extends ObjectInfo {
	private static final long serialVersionUID = 1L;
	private final String column;
	private final String name;
	private final String text;
	private final Object format;
	private int width, height, x, y;
	private int fieldType;
	private int systemFieldType;
	private String dataSourceName;
	private DisplayFieldInfo title;

	public DisplayFieldInfo(String column, String name, String text, Object format) {
		this.column = column;
		this.name = name;
		this.text = text;
		this.format = format;
	}

	public DisplayFieldInfo(String column, String name, String text, Object format, int width, int height, int x, int y) {
		this(column, name, text, format);
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	public String getColumn() {
		return column;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setSystemFieldType(int type) {
		this.systemFieldType = type;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTitle(DisplayFieldInfo title) {
		this.title = title;
	}

	public DisplayFieldInfo getTitle() {
		return title;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getSystemFieldType() {
		return systemFieldType;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}
}
