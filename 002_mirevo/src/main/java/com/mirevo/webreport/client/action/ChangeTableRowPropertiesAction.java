/*
 * Sends each table-row property to the components that should get it, as one handler in the parent
 * class's shared flow. Height becomes a resize request. Background and the properties in the
 * row-cell list are copied onto the row's cells and onto the row itself, and everything else
 * returns NONE and stays in the original definition.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Property;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.dialog.PropertiesLoader;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

public final
class ChangeTableRowPropertiesAction extends ChangeTablePropertiesAction {
	String resizeActionName = "ResizeTableCRAction";

    int handleProperty(Property prop) {
        String propName = prop.getName();
        // Only Height triggers a resize here; a Width property falls through to the checks below.
        if (propName.equals("Height")) {
                handleResizeDef(prop);

				return WH;
            } else {
            try {
                // Background goes to every field and every cell and also to the row component;
                // addProperty skips the row if its component name is null or empty.
                if (propName.equals("Background")) {
                    JSONArray fields = components.optJSONArray("fieldNames");
                    if (fields != null) {
                        for (int i = 0; i < fields.length(); i++) {
                            addProperty(prop, fields.getString(i));
                        }
                    }

                    JSONArray cells = components.optJSONArray("cellNames");
                    if (cells != null) {
                        for (int i = 0; i < cells.length(); i++) {
                            addProperty(prop, cells.getString(i));
                        }
                    }

                    addProperty(prop, prop.getComponentName());

					return OTHER;
                }
                else if (PropertiesLoader.isIn(prop.getName(), PropertiesLoader.FORROWCELLLIST) ) {
                    JSONArray cells = components.optJSONArray("cellNames");
                    if (cells != null) {
                        for (int i = 0; i < cells.length(); i++) {
                            addProperty(prop, cells.getString(i));
                        }
                    }

					addProperty(prop, prop.getComponentName());

					return OTHER;
				}
            } catch (JSONException e) {
                Logger.logE(new WRException(196609, e));
            }

			return NONE;
        }
    }
}
