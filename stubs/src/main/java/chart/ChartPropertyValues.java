package chart;

/**
 * Plain stand-in for the report engine: the chart type names and their numbers. A type's
 * number is its primary type (its index in PRIMARY_TYPES) plus 100 for the 3D effect
 * (a name ending in "3d").
 */
public class ChartPropertyValues {
	public static final String[] PRIMARY_TYPES = {"bar", "line", "area", "stackedbar", "pie", "scatter",
			"bubble", "radar", "hilow", "stock", "step"};

	/**
	 * The number of a chart type name (ignoring case); -1 when the name is unknown.
	 */
	public static int mapTypeFromStrToInt(String type) {
		if (type == null)
			return -1;
		String t = type.trim().toLowerCase();
		int effect = 0;
		if (t.endsWith("3d")) {
			effect = 100;
			t = t.substring(0, t.length() - 2);
		}
		for (int i = 0; i < PRIMARY_TYPES.length; i++)
			if (PRIMARY_TYPES[i].equals(t))
				return effect + i;
		return -1;
	}
}
