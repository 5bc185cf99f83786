/*
 * Supplies WCreateDCAction with a TableDef parsed from the jrd_objdef JSON, turning a JSON parse
 * failure into WRException 196610.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.TableDef;
import com.mirevo.webreport.util.json.JSONException;

public class WCreateTableAction extends WCreateDCAction {

    public ComponentDef getComponentDef(String objDef) throws WRException {
        TableDef tableDef = null;
        try {
            tableDef = TableDef.parse(objDef);
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }
        return tableDef;
    }

}
