package jet.dataservice.api.adapter;

import java.util.List;

/**
 * Plain stand-in for the report engine: the data of a chart: categories and series (WDbValue), cubes laid out
 * as cubes[value column][series][category] (WDbValue), formula values and the group path of each
 * cell (groupPaths[series][category]).
 */
public interface ChartDataModel extends java.io.Serializable {
	ChartInfo getChartInfo();

	List getCategories();

	List getSeries();

	List getCubes();

	List getFormulas();

	List getGroupPaths();
}
