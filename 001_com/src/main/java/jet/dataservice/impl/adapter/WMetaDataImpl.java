/*
 * Mutable description of one column: a fixed name, an SQL type that can be changed after
 * construction, and display patterns kept in the order they are added.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WMetaData;

/**
 * The description of one column of a chart data model: its name, SQL type and the patterns
 * its values are shown with. The SQL type is set while the model is built, from the values read.
 */
public class WMetaDataImpl implements WMetaData {
  private static final long serialVersionUID = 1L;
  private String columnName;
  private int sqlType;
  /**
   * Starts empty. getPatterns returns this list itself, so additions made through the returned
   * list change the column too.
   */
  private List patterns = new ArrayList();

  public WMetaDataImpl(String columnName, int sqlType) {
    this.columnName = columnName;
    this.sqlType = sqlType;
  }

  public String getColumnName() {
    return columnName;
  }

  public int getSqlType() {
    return sqlType;
  }

  public void setSqlType(int sqlType) {
    this.sqlType = sqlType;
  }

  public List getPatterns() {
    return patterns;
  }

  public void addPattern(String pattern) {
    patterns.add(pattern);
  }
}
