package jet.reportLogic.objectInfo;

import java.util.List;

/**
 * Plain stand-in for the report engine: a tabular to create: its cells (TabularCellInfo) and properties.
 */
public class TabularInfo extends ObjectInfo {
	private static final long serialVersionUID = 1L;
	private final List cells;

	public TabularInfo(List cells) {
		this.cells = cells;
	}

	public List getCells() {
		return cells;
	}
}
