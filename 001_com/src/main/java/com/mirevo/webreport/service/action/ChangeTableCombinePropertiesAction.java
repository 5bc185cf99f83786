/*
 * Combines resize changes and property changes on a table component into one batched operation 125
 * on the current report sheet. The request can carry a resize definition ("resizeDef"), a property
 * definition ("jrd_objdef") or both. Each one that is present is parsed, and a parse failure is
 * logged and returned as an error result. BuildCombineActionParameter appends sub-action
 * parameters to one list, resize entries before property entries, and the list is sent even when
 * it is empty.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.beans.ResizeDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import jet.reportset.JetRptReport;

public class ChangeTableCombinePropertiesAction extends AbstractAction {
    public ActionResultImpl doAction(ActionParameter param) {
        Properties requestMap = param.getAllParameters();

        String resizeDefStr = requestMap.getProperty("resizeDef");
        String resizeAction = requestMap.getProperty("resizeAction");
        ResizeDef resizeDef = null;

        if (resizeDefStr != null) {
            try {
                resizeDef = ResizeDef.parse(resizeDefStr);
            } catch (JSONException e) {
                WRException exception = new WRException(196610,
                      requestMap.getProperty("jrd_objdef"));
                Logger.logE(exception);
                return new ActionResultImpl(exception);
            }
        }

        String jsonStr = requestMap.getProperty("jrd_objdef");
        PropertiesDef propertiesDef = null;

        if (jsonStr != null) {
            try {
                propertiesDef = PropertiesDef.parse(jsonStr);
            } catch (JSONException e) {
                WRException exception = new WRException(196610,
                      requestMap.getProperty("jrd_objdef"));
                Logger.logE(exception);
                return new ActionResultImpl(exception);
            }
        }

        Hashtable params = new Hashtable();
        params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());

        JetRptReport report = ((AbstractEngine) env).getWebReport().getJetRptSet().getCurReport();
        String rptName = structuredEngine.getWebReport().getCurrentReportSheet();
        // jrd_component names the component that every resize and property entry targets.
        String paramName = requestMap.getProperty("jrd_component");

        ArrayList actionParams = new ArrayList();

        if (resizeDef != null) {
            // "ResizeComponentAction" resizes the named component and, when a "bindCell" is given,
            // resizes that cell with the same definition. Any other action value goes through
            // buildResizeTableCR, which is given the report object instead of the sheet name.
            if (resizeAction.equals("ResizeComponentAction")) {
                BuildCombineActionParameter.buildResizeComponent(resizeDef, paramName, actionParams, rptName);

                if (requestMap.getProperty("bindCell") != null) {
                    BuildCombineActionParameter.buildResizeComponent(resizeDef,
                          requestMap.getProperty("bindCell"),actionParams, rptName);
                }
            } else {
                BuildCombineActionParameter.buildResizeTableCR(resizeDef,paramName, actionParams,report);
            }
        }

        // Property entries are appended after any resize entries, so they follow them in the
        // batch.
        if (propertiesDef != null) {
            BuildCombineActionParameter.buildMultiProperties(propertiesDef, rptName, actionParams, paramName,
                  report);
        }

        params.put("sub_action_params", actionParams);
        params.put("OP", 125);

        ActionResultImpl actionRet = super.doAction0(params);
        return actionRet;
    }
}
