package jet.reportLogic.objectLogic.tabularLogic;

import java.util.List;

/**
 * Plain stand-in for the report engine: the grid rows of a tabular and their heights.
 */
public class Rows {
	private final List heights;

	Rows(List heights) {
		this.heights = heights;
	}

	public int size() {
		return heights.size();
	}

	public int getGridRowHeightAt(int i) {
		return ((Integer) heights.get(i)).intValue();
	}
}
