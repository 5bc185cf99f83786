/*
 * Mutable holder of one chart's data and ChartInfo. Each setter stores the list it is given and
 * each getter returns that same list, so changes made by the caller after a set remain visible.
 */
package jet.dataservice.impl.adapter;

import java.util.List;

import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.ChartInfo;

/**
 * The data of a chart as ChartDataModelCreator builds it: categories, series, cubes
 * (cubes[value column][series][category]), formula values and group paths.
 */
public class ChartDataModelImpl implements ChartDataModel {
  private static final long serialVersionUID = 1L;
  private ChartInfo chartInfo;
  private List categories;
  private List series;
  /**
   * Indexed first by value column, then by series, then by category, as the class comment lays
   * out.
   */
  private List cubes;
  private List formulas;
  private List groupPaths;

  public ChartInfo getChartInfo() {
    return chartInfo;
  }

  public void setChartInfo(ChartInfo chartInfo) {
    this.chartInfo = chartInfo;
  }

  public List getCategories() {
    return categories;
  }

  public void setCategories(List categories) {
    this.categories = categories;
  }

  public List getSeries() {
    return series;
  }

  public void setSeries(List series) {
    this.series = series;
  }

  public List getCubes() {
    return cubes;
  }

  public void setCubes(List cubes) {
    this.cubes = cubes;
  }

  public List getFormulas() {
    return formulas;
  }

  public void setFormulas(List formulas) {
    this.formulas = formulas;
  }

  public List getGroupPaths() {
    return groupPaths;
  }

  /**
   * Sets the list that getGroupPaths returns; the method name differs from the getter's by a final
   * "s".
   */
  public void setGroupPath(List groupPaths) {
    this.groupPaths = groupPaths;
  }
}
