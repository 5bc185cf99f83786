package chart.data;

/**
 * Plain stand-in for the report engine: reads a chart type number (see
 * chart.ChartPropertyValues) as primary type and effect.
 */
public class ChartTypeInfo {
	/**
	 * 1 for the 3D effect, 0 for none.
	 */
	public static int getEffect(int type) {
		return type < 0 ? 0 : type / 100;
	}

	public static int getPrimType(int type) {
		return type < 0 ? -1 : type % 100;
	}
}
