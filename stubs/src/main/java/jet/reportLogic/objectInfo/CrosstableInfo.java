package jet.reportLogic.objectInfo;

import jet.report.JetRptCTCrossTab;

/**
 * Plain stand-in for the report engine: a crosstab to insert or apply: its properties and its position among its siblings.
 */
public class CrosstableInfo extends ObjectInfo {
	private static final long serialVersionUID = 1L;
	private int position = -1;

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * The info of an existing crosstab: its row, column and measure fields and aggregate.
	 */
	public static CrosstableInfo getCrosstableInfo(JetRptCTCrossTab ct) {
		CrosstableInfo info = new CrosstableInfo();
		info.setProperty("RowField", ct.rowField.get());
		info.setProperty("ColumnField", ct.columnField.get());
		info.setProperty("Measure", ct.measure.get());
		info.setProperty("Aggregate", ct.aggregate.get());
		info.setProperty("DataSet", ct.dataSet.get());
		return info;
	}
}
