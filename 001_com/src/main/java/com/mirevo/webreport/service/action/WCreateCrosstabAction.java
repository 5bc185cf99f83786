/*
 * Supplies WCreateDCAction with a CrosstabDef parsed from the jrd_objdef JSON, turning a JSON
 * parse failure into WRException 196610.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.util.json.JSONException;

public class WCreateCrosstabAction extends WCreateDCAction {

    public ComponentDef getComponentDef(String objDef) throws WRException {
        CrosstabDef crosstabDef = null;
        try {
            crosstabDef = CrosstabDef.parse(objDef);
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }
        return crosstabDef;
    }

}
