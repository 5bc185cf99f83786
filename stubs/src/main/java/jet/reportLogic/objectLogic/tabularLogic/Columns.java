package jet.reportLogic.objectLogic.tabularLogic;

import java.util.List;

/**
 * Plain stand-in for the report engine: the grid columns of a tabular and their widths.
 */
public class Columns {
	private final List widths;

	Columns(List widths) {
		this.widths = widths;
	}

	public int size() {
		return widths.size();
	}

	public int getGridColumnWidthAt(int i) {
		return ((Integer) widths.get(i)).intValue();
	}
}
