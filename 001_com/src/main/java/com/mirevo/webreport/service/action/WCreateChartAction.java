/*
 * Supplies WCreateDCAction with a ChartDef parsed from the jrd_objdef JSON, turning a JSON parse
 * failure into WRException 196610.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.util.json.JSONException;

public class WCreateChartAction extends WCreateDCAction {

    public ComponentDef getComponentDef(String objDef) throws WRException {
        ChartDef chartDef = null;
        try {
            chartDef = ChartDef.parse(objDef);
        } catch (JSONException e) {
            throw new WRException(196610, e);
        }
        return chartDef;
    }

}
