package chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plain stand-in for the report engine: the definition of a chart. The chart draws one or more
 * data sequences (named "ds0", "ds1", ...), each with a chart type; the data come from the
 * category column, the optional series column and the value columns of the chart's data set.
 * Sort orders: 0 keeps the data order, 1 ascending, 2 descending.
 */
public class ChartDefinition implements Cloneable {
	private List sequences = new ArrayList(Arrays.asList(new String[] {"ds0"}));
	private List types = new ArrayList(Arrays.asList(new String[] {"bar"}));
	private List relyAxisY2 = new ArrayList(Arrays.asList(new Boolean[] {Boolean.FALSE}));
	private String category;
	private String series;
	private List values = new ArrayList();
	private int sortX;
	private int sortZ;
	private boolean bvData;
	private boolean showValue;
	private List gotoDetailFields = new ArrayList();

	public ChartDefinition() {
	}

	public ChartDefinition(Object owner) {
	}

	/**
	 * A copy that can be changed without changing this definition.
	 */
	public ChartDefinition getCopyInstance() {
		try {
			ChartDefinition c = (ChartDefinition) super.clone();
			c.sequences = new ArrayList(sequences);
			c.types = new ArrayList(types);
			c.relyAxisY2 = new ArrayList(relyAxisY2);
			c.values = new ArrayList(values);
			c.gotoDetailFields = new ArrayList(gotoDetailFields);
			return c;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public List getChartDatasetSequence() {
		return sequences;
	}

	/**
	 * Sets the chart type of one data sequence; an unknown sequence changes nothing.
	 */
	public void changeType(String sequence, String type, boolean onAxisY2) {
		int i = sequences.indexOf(sequence);
		if (i < 0)
			return;
		types.set(i, type);
		relyAxisY2.set(i, Boolean.valueOf(onAxisY2));
	}

	/**
	 * The chart type of the first data sequence.
	 */
	public String getType() {
		return (String) types.get(0);
	}

	public boolean isBVData() {
		return bvData;
	}

	public void setBVData(boolean bvData) {
		this.bvData = bvData;
	}

	/**
	 * Sets the type of the chart, whether it shows its values and the fields whose values a
	 * go-to-detail passes on.
	 */
	public void setShowValueGotoDetailFields(String type, String showValue, boolean onAxisY2, List fields) {
		if (type != null)
			changeType((String) sequences.get(0), type, onAxisY2);
		this.showValue = Boolean.valueOf(showValue).booleanValue();
		this.gotoDetailFields = fields == null ? new ArrayList() : new ArrayList(fields);
	}

	public List getGotoDetailFields() {
		return gotoDetailFields;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	/**
	 * The value columns (String), in order.
	 */
	public List getValues() {
		return values;
	}

	public int getSortX() {
		return sortX;
	}

	public void setSortX(int sortX) {
		this.sortX = sortX;
	}

	public int getSortZ() {
		return sortZ;
	}

	public void setSortZ(int sortZ) {
		this.sortZ = sortZ;
	}
}
