/*
 * Forwards a navigation request for the current report sheet to doAction0 with OP 132, copying
 * "jrd_type" as navigate_type and "jrd_filter_ctrl_type" as filter_control_type.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class BrowserNavigatorAction extends AbstractAction {

    public BrowserNavigatorAction(){
    }

    public ActionResultImpl doAction(ActionParameter param){
        Hashtable costomMap = new Hashtable();
        Properties browserParam = param.getAllParameters();
        costomMap.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
        String navigate_type = browserParam.getProperty("jrd_type");
        // Hashtable rejects null values, so a request without jrd_type throws NullPointerException
        // here.
        costomMap.put("navigate_type", navigate_type);
        // When the browser omits the filter control type, it defaults to the string "1".
        String jrd_filter_ctrl_type = browserParam.getProperty("jrd_filter_ctrl_type", "1");
        costomMap.put("filter_control_type", jrd_filter_ctrl_type);
        costomMap.put("OP", 132);
        return super.doAction0(costomMap);
    }
}
