/*
 * Static lookup of the property names each table group exposes, plus the conversion of a
 * multi-component table name into the form the change actions read. getPropertyList maps a group
 * to its names, or, when also given a component name, to PropertyImpl objects bound to that
 * component. isIn tests a changed property against a FOR* list. isGroupList tells a braces list
 * from a single name, and getComponents regroups such a list into cell names and field names. The
 * only state is the static groups table, which is filled in the static block and only read
 * afterwards.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.PropertyImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The property groups of the table pages. A table page can be opened for several components of a
 * table at once, named as a JSON object {group: component, ...} (for example
 * {"cell":"cell1","bindField":"field1"}); each component is then asked only for the properties of
 * its group. The groups are "cell" (a table cell), "row" (a header, detail or footer row),
 * "group" (a group panel), BINDFIELD (the field bound in a cell) and GROUPNAME (the field showing
 * a group's name). The FOR* lists tell the ChangeTable*PropertiesActions which changed properties
 * are copied to the cells and fields of a row, group or column.
 */
public final class PropertiesLoader {

  public static final String BINDFIELD = "bindField";

  public static final String GROUPNAME = "groupName";

  /** Copied to the cells and the fields of a column or a header cell. */
  public static final String[] FORFIELDCELLLIST = { "Background", "TopLine", "BottomLine",
      "LeftLine", "RightLine" };

  /** Copied to the cells and the fields of a group. */
  public static final String[] FORGROUPCOMMONLIST = { "Background" };

  /** Copied to the cells of a group only. */
  public static final String[] FORGROUPNAMECELLLIST = { "TopLine", "BottomLine", "LeftLine",
      "RightLine" };

  /** Copied to the cells of a row and the row itself. */
  public static final String[] FORROWCELLLIST = { "TopLine", "BottomLine", "LeftLine",
      "RightLine" };

  /**
   * BINDFIELD and GROUPNAME both map to this one array instance, so both ask for the same nine
   * text properties.
   */
  private static final String[] TEXT = { "FontFace", "FontSize", "Bold", "Italic", "Underline",
      "Foreground", "HorizontalAlignment", "VerticalAlignment", "Format" };

  /**
   * Raw map from group key to String[]; getPropertyList casts its values back, so only String[]
   * values may be stored.
   */
  private static final Map groups = new HashMap();

  static {
    groups.put(BINDFIELD, TEXT);
    groups.put(GROUPNAME, TEXT);
    // Cells and group panels share the same seven properties; rows have the same list without
    // "Width".
    groups.put("cell", new String[] { "Width", "Height", "Background", "TopLine", "BottomLine",
        "LeftLine", "RightLine" });
    groups.put("row", new String[] { "Height", "Background", "TopLine", "BottomLine", "LeftLine",
        "RightLine" });
    groups.put("group", new String[] { "Width", "Height", "Background", "TopLine", "BottomLine",
        "LeftLine", "RightLine" });
  }

  /**
   * No instances are made; every member is static.
   */
  private PropertiesLoader() {
  }

  /**
   * The property names of a group; an unknown group has none.
   */
  public static String[] getPropertyList(String group) {
    // No null key is stored, so a null group also finds nothing here and gets the empty array.
    String[] list = (String[]) groups.get(group);
    // The stored array itself is returned, so callers must not write into it; a write into the
    // BINDFIELD array would also show under GROUPNAME. An unknown group gets a new empty array.
    return list != null ? list : new String[0];
  }

  /**
   * The properties of a group to ask the component for, each named and bound to the component.
   */
  public static PropertyImpl[] getPropertyList(String group, String componentName) {
    // Example: group "row" with component "row1" gives six PropertyImpl objects, from "Height" to
    // "RightLine", each with component name "row1". An unknown group gives an empty array.
    String[] names = getPropertyList(group);
    PropertyImpl[] list = new PropertyImpl[names.length];
    for (int i = 0; i < names.length; i++) {
      list[i] = new PropertyImpl(names[i]);
      list[i].setComponentName(componentName);
    }
    return list;
  }

  /**
   * Linear, case-sensitive test using equals: isIn("Background", FORGROUPCOMMONLIST) is true, and
   * isIn("background", FORGROUPCOMMONLIST) is false. A null name matches nothing, but list and its
   * entries must be non-null.
   */
  public static boolean isIn(String name, String[] list) {
    for (int i = 0; i < list.length; i++) {
      if (list[i].equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The component(s) of a page as its change action reads them from jrd_component: one name as it
   * is; for a {group: component, ...} list, the components of the groups "cell" and "group" under
   * "cellNames" and those of BINDFIELD and GROUPNAME under "fieldNames" (other groups are changed
   * through the component each property names).
   *
   * @throws WRException 196608 for a list that is no JSON object of names
   */
  static String getComponents(String componentName) throws WRException {
    // A single name, and also null, is returned unchanged.
    if (!isGroupList(componentName)) {
      return componentName;
    }
    try {
      JSONObject groups = new JSONObject(componentName);
      JSONObject components = new JSONObject();
      // Trace for {"cell":"c1","group":"g1","row":"r1","bindField":"f1"}: cell and group append to
      // "cellNames", bindField appends to "fieldNames" and row is dropped, giving
      // {"cellNames":["c1","g1"],"fieldNames":["f1"]}. The order within each array follows keys().
      for (Iterator it = groups.keys(); it.hasNext();) {
        String group = (String) it.next();
        String key = group.equals(BINDFIELD) || group.equals(GROUPNAME) ? "fieldNames"
            : group.equals("cell") || group.equals("group") ? "cellNames" : null;
        if (key != null) {
          JSONArray names = components.optJSONArray(key);
          // The first name under a key starts a new array; later names append to the array already
          // stored, which is then stored again under the same key.
          components.put(key, (names != null ? names : new JSONArray()).put(groups.getString(group)));
        }
      }
      // A list with no cell, group or field entries, such as {} or {"row":"r1"}, yields "{}".
      return components.toString();
    } catch (JSONException ex) {
      throw new WRException(196608, ex);
    }
  }

  /**
   * True for a name in braces, a {group: component, ...} list rather than one component.
   */
  static boolean isGroupList(String componentName) {
    // Only the first and last characters are checked: "{}" counts as a list, while a braces string
    // with a leading space does not. Whether the string is valid JSON is left to getComponents.
    return componentName != null && componentName.startsWith("{") && componentName.endsWith("}");
  }
}
