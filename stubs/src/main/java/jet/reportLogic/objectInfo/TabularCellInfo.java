package jet.reportLogic.objectInfo;

/**
 * Plain stand-in for the report engine: a cell of a tabular to create: grid column and row, spans, size (units) and properties.
 */
public class TabularCellInfo extends ObjectInfo {
	private static final long serialVersionUID = 1L;
	public final int x, y, spanX, spanY, width, height;

	public TabularCellInfo(int x, int y, int spanX, int spanY, int width, int height) {
		this.x = x;
		this.y = y;
		this.spanX = spanX;
		this.spanY = spanY;
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets a property; inherited tells whether it was given by the tabular (kept as given here).
	 */
	public void setProperty(String name, String value, boolean inherited) {
		setProperty(name, value);
	}
}
