/*
 * Static helpers of the chart adapter. createWDbValue maps an engine value to a WDbValueImpl
 * according to its SQL type, and intArrayToString passes its work to StringUtil. createChartData
 * finds the chart component and describes its columns in a ChartInfo. It stores that ChartInfo on
 * the adapter info and then hands the engine's group tree of the chart, together with that same
 * adapter info, to ChartDataModelCreator.
 */
package jet.dataservice.impl.adapter;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.mirevo.webreport.WDbValueImpl;
import com.mirevo.webreport.util.StringUtil;

import chart.ChartDefinition;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.ChartDataModel;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.web.dhtml.RptToolkit;

/**
 * Helpers of the chart adapter: engine values to model values, group paths to text, and the
 * chart data of a chart component.
 */
public class DataKit {

  /**
   * The model value of an engine value, read as the Java type of its SQL type; a null value gives
   * a null model value.
   */
  public static WDbValue createWDbValue(DbValue value) {
    WDbValueImpl v = new WDbValueImpl();
    // A null DbValue and a DbValue holding null both give a value flagged as null, so the switch
    // only runs when value and o are both non-null.
    Object o = value == null ? null : value.getObject();
    if (o == null) {
      v.setNull(true);
      return v;
    }
    // Each case casts o to the Java class it expects; an object of a different class throws a
    // ClassCastException.
    switch (value.getSqlType()) {
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
        v.setInt(((Number) o).intValue());
        break;
      case Types.BIGINT:
        v.setLong(((Number) o).longValue());
        break;
      case Types.DECIMAL:
      case Types.NUMERIC:
        // A value that is not a BigDecimal is parsed from its text, so a Double 0.1 becomes
        // exactly 0.1 and not its long binary expansion.
        v.setBigDecimal(o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString()));
        break;
      case Types.FLOAT:
      case Types.DOUBLE:
        // FLOAT is stored as a double here; only REAL becomes a float.
        v.setDouble(((Number) o).doubleValue());
        break;
      case Types.REAL:
        v.setFloat(((Number) o).floatValue());
        break;
      case Types.DATE:
        // Only the milliseconds of the date are copied, so any nanoseconds of a Timestamp beyond
        // the millisecond are lost.
        v.setDate(new java.sql.Date(((java.util.Date) o).getTime()));
        break;
      case Types.TIME:
        v.setTime(new java.sql.Time(((java.util.Date) o).getTime()));
        break;
      case Types.TIMESTAMP:
        v.setTimestamp(new java.sql.Timestamp(((java.util.Date) o).getTime()));
        break;
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BLOB:
        // The byte array is stored as it is, with no copy.
        v.setBytes((byte[]) o);
        break;
      default:
        // Every other type is stored as the text of its toString; for example, Boolean.TRUE
        // becomes "true".
        v.setString(o.toString());
    }
    return v;
  }

  public static String intArrayToString(int[][] path) {
    return StringUtil.intArrayToString(path);
  }

  /**
   * The chart data of a chart component: its ChartInfo (category, series and value columns and
   * sorts of its chart definition) is set on the adapter info and the model is built from the
   * engine's group tree of the chart.
   */
  public static ChartDataModel createChartData(StructureJetEngine engine, String sheet, String component,
      AdapterInfo adapterInfo) throws JRScheduleException {
    // With no sheet, the component is found by name across the whole report set; otherwise it is
    // looked up in the named sheet.
    JetRptObject comp = sheet == null ? RptToolkit.getComponentByName(engine.getReportSet(), component)
        : (JetRptObject) engine.getReportSet().getReport(sheet).nameToObject(component);
    // A name that is not found also ends here, because instanceof is false for null.
    if (!(comp instanceof JetRptChartPlatform))
      throw new IllegalArgumentException("No chart " + component);
    ChartDefinition def = ((JetRptChartPlatform) comp).getChartDefinition();
    ChartInfo info = new ChartInfo();
    // Category and series start typed as VARCHAR and value columns as DECIMAL; the SQL type can be
    // changed later through setSqlType.
    info.setCategory(def.getCategory() == null ? null : new WMetaDataImpl(def.getCategory(), Types.VARCHAR));
    info.setSeries(def.getSeries() == null ? null : new WMetaDataImpl(def.getSeries(), Types.VARCHAR));
    List values = new ArrayList();
    for (int i = 0; i < def.getValues().size(); i++)
      values.add(new WMetaDataImpl((String) def.getValues().get(i), Types.DECIMAL));
    info.setValues(values);
    info.setSortX(def.getSortX());
    info.setSortZ(def.getSortZ());
    // Set before ChartDataModelCreator is made with this same adapter info.
    adapterInfo.setDataContainerInfo(info);
    Group group = engine.getChartGroup(sheet, component);
    return new ChartDataModelCreator(group, adapterInfo).create();
  }
}
