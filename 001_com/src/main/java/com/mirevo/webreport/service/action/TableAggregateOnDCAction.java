/*
 * Sends operation 121 to aggregate one measure on a column of a table component on the current
 * sheet. The component, column index and measure field come from the parsed "jrd_objdef" JSON map,
 * not from separate request properties.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;

public class TableAggregateOnDCAction extends AbstractAction {

    public ActionResultImpl doAction(ActionParameter actionParam) {

        Hashtable param = new Hashtable();

        KVMapDef def = null;
        String obj = actionParam.getAllParameters().getProperty("jrd_objdef");
        try {
            // A malformed definition is logged and returned with code 196610 before any engine
            // call is made.
            def = KVMapDef.parse(obj);
        } catch (JSONException e) {
            WRException ee = new WRException(196610, e);
            Logger.logE(ee);
            return new ActionResultImpl(ee);
        }

        param.put("OP", new Integer(121));
        param.put("rpt_name", env.getWebReport().getCurrentReportSheet());
        param.put("comp_name", (String)def.get("jrd_component"));
        param.put("column_index", (String)def.get("jrd_cidx"));
        param.put("field_name", (String)def.get("jrd_measure"));

        return super.doAction0(param);
    }

}
