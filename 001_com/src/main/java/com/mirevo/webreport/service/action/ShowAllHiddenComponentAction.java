/*
 * Collects property records for every hidden component on the current report through TemplateKit
 * and sends them as an array with operation 115 to the inherited doAction0. No request parameters
 * are read.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.service.util.TemplateKit;

import java.util.Hashtable;

import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;

public class ShowAllHiddenComponentAction extends AbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter actionParam) {

        Hashtable param = new Hashtable();

        param.put("rpt_name", env.getWebReport().getCurrentReportSheet());

        param.put("multiple_component_properties_info", TemplateKit
                .getAllHiddenComponentProperties(env.getWebReport().getJetRptSet().getCurReport())
                .toArray(new MultiCompPropsParamInfo[0]));

        param.put("OP", new Integer(115));

        return super.doAction0(param);
    }
}
