/*
 * Sends each table-group property to the components that should get it, as one handler in the
 * parent class's shared flow. Width and Height become a resize request. Properties in the group
 * common list go to every listed cell and field, and those in the group-name cell list go to cells
 * only. Those in the group-name list go to fields only, and anything else returns NONE and is left
 * untouched.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Property;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.dialog.PropertiesLoader;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

public final
class ChangeTableGroupPropertiesAction extends ChangeTablePropertiesAction {
    int handleProperty(Property prop) {
        String propName = prop.getName();
        if (propName.equals("Width") || propName.equals("Height")) {
			handleResizeDef(prop);

			return WH;
		} else {
            try {
                // The lists are tested in this order, so a name found in the common list never
                // reaches the cell-only or field-only branches.
                if (PropertiesLoader.isIn(propName, PropertiesLoader.FORGROUPCOMMONLIST) ) {
                    JSONArray cells = components.optJSONArray("cellNames");
                    if (cells != null) {
                        for (int i = 0; i < cells.length(); i++) {
                            addProperty(prop, cells.getString(i));
                        }
                    }
                    JSONArray fields = components.optJSONArray("fieldNames");
                    if (fields != null) {
                        for (int i = 0; i < fields.length(); i++) {
                            addProperty(prop, fields.getString(i));
                        }
                    }

					return OTHER;
                } else if (PropertiesLoader.isIn(propName, PropertiesLoader.FORGROUPNAMECELLLIST) ) {
					JSONArray cells = components.optJSONArray("cellNames");
					if (cells != null) {
						for (int i = 0; i < cells.length(); i++) {
							addProperty(prop, cells.getString(i));
						}
					}

					return OTHER;
				}
				// The group-name list is loaded on first use and cached in the inherited propNames
				// field.
				if (propNames == null) {
					propNames = PropertiesLoader.getPropertyList(PropertiesLoader.GROUPNAME);
				}
				if (PropertiesLoader.isIn(propName, propNames)){
					JSONArray fields = components.optJSONArray("fieldNames");
					if (fields != null) {
						for (int i = 0; i < fields.length(); i++) {
							addProperty(prop, fields.getString(i));
						}
					}

					return OTHER;
				}
            } catch (JSONException e) {
                // A JSON failure returns NONE, so the original property is kept, while any copies
                // already made remain in the result.
                Logger.logE(new WRException(196609, e));
            }

			return NONE;
        }
    }
}
