/*
 * Parses a JSON object of the form {"op":n,"params":[...]} into a read-only description of a table
 * layout operation. The op value decides how the params array is read. CREATE1 reads a type,
 * CREATE2 reads rows and columns, and SPLIT reads a cell with rows and columns. RESIZE reads a
 * cell with width and height changes, while MERGE and MERGABLE read a list of cell numbers.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

final class ActionDef {
  public static final int CREATE1 = 1;
  public static final int CREATE2 = 2;
  public static final int SPLIT = 3;
  public static final int RESIZE = 4;
  public static final int MERGE = 5;
  public static final int MERGABLE = 6;

  public static final int Default = 0;
  public static final int TopAndBottom = 1;
  public static final int TStyle = 2;
  public static final int T2x3 = 3;
  public static final int TStyle2 = 4;

  /**
   * An unknown or missing op leaves every field at its default, with type -1.
   */
  private int op = 0;
  private int type = -1;
  private int cellId;
  private int rows;
  private int cols;
  private double widthDiff;
  private double heightDiff;
  private int[] mergedCells;
  public ActionDef() {
  }
  
  public int getOp() {
    return op;
  }
  
  public int getCellId() {
    return cellId;
  }
  
  public int[] getMergedCells() {
    return mergedCells;
  }
  
  public int getRows() {
    return rows;
  }
  
  public int getCols() {
    return cols;
  }

  public int getType() {
    return type;
  }
  
  public double getWidthDiff() {
    return widthDiff;
  }
  
  public double getHeightDiff() {
    return heightDiff;
  }
  
  public static ActionDef parse(String s) throws JSONException {
    return parse(new JSONObject(s));
  }
  
  public static ActionDef parse(JSONObject jo) {
    ActionDef action = new ActionDef();
    action.op = jo.optInt("op");
    JSONArray item;
    
    switch (action.op) {
    case CREATE1: {
      item = jo.optJSONArray("params");
      action.type = item.optInt(0);
      break;
    }
    
    case CREATE2: {
      item = jo.optJSONArray("params");
      action.rows = item.optInt(0);
      action.cols = item.optInt(1);
      break;
    }

    // {"op":3,"params":[7,2,3]} gives cellId 7, rows 2 and cols 3.
    case SPLIT: {
      item = jo.optJSONArray("params");
      action.cellId = item.optInt(0);
      action.rows = item.optInt(1);
      action.cols = item.optInt(2);
      break;
    }

    case RESIZE: {
      item = jo.optJSONArray("params");
      action.cellId = item.optInt(0);
      // Absent width or height changes default to 0.
      action.widthDiff = item.optDouble(1, 0);
      action.heightDiff = item.optDouble(2, 0);
      break;
    }

    case MERGE:
    case MERGABLE: {
      item = jo.optJSONArray("params");
      // The array is sized to params, one cell number per entry.
      action.mergedCells = new int[item.length()];
      for (int i = 0, len = item.length(); i < len; i++) {
        action.mergedCells[i] = item.optInt(i);
      }
      
      break;
    }

    default:
      break;
    }
    
    return action;
  }
}
