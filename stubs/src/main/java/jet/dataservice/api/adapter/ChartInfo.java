package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: what a chart data model is built for: the category, series and value
 * columns (WMetaData; series null for a chart without series), formula columns, whether every
 * record is a category (detail), the sort orders (0 none, 1 ascending, 2 descending) and the
 * patterns for text categories and series. Filled by the adapter that builds the model.
 */
public class ChartInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private WMetaData category;
	private WMetaData series;
	private List values;
	private List formulaMetas;
	private boolean detail;
	private int sortX;
	private int sortZ;
	private String encodingX;
	private String encodingZ;

	public WMetaData getCategory() {
		return category;
	}

	public void setCategory(WMetaData category) {
		this.category = category;
	}

	public WMetaData getSeries() {
		return series;
	}

	public void setSeries(WMetaData series) {
		this.series = series;
	}

	public List getValues() {
		return values;
	}

	public void setValues(List values) {
		this.values = values;
	}

	public List getFormulaMetas() {
		return formulaMetas;
	}

	public void setFormulaMetas(List formulaMetas) {
		this.formulaMetas = formulaMetas;
	}

	public boolean isDetail() {
		return detail;
	}

	public void setDetail(boolean detail) {
		this.detail = detail;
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

	public String getEncodingX() {
		return encodingX;
	}

	public void setEncodingX(String encodingX) {
		this.encodingX = encodingX;
	}

	public String getEncodingZ() {
		return encodingZ;
	}

	public void setEncodingZ(String encodingZ) {
		this.encodingZ = encodingZ;
	}
}
