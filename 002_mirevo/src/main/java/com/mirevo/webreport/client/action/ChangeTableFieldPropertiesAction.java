/*
 * Sends each table-field property to the components that should get it, as one handler in the
 * parent class's shared flow. Width and Height become a resize request. Properties in the
 * field-cell list are copied to every listed cell and field, and properties in the bind-field list
 * are copied to fields only. Anything else returns NONE and stays in the original definition.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Property;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.dialog.PropertiesLoader;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

public final
class ChangeTableFieldPropertiesAction extends ChangeTablePropertiesAction {
    int handleProperty(Property prop) {
        String propName = prop.getName();
        if (propName.equals("Width") || propName.equals("Height")) {
            handleResizeDef(prop);

			return WH;
        } else {
            try {
                // With components {"cellNames":["c1","c2"],"fieldNames":["f1"]}, a property in
                // this list yields three copies, one each for c1, c2 and f1.
                if (PropertiesLoader.isIn(propName, PropertiesLoader.FORFIELDCELLLIST) ) {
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
                }
                // The bind-field list is fetched once and kept in the inherited propNames field
                // for later calls on this instance.
                if (propNames == null) {
                    propNames = PropertiesLoader.getPropertyList(PropertiesLoader.BINDFIELD);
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
                // On a JSON failure the property returns NONE and stays in the original
                // definition, but copies already added stay in the result.
                Logger.logE(new WRException(196609, e));
            }

			return NONE;
        }
    }
}
