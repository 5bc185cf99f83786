/*
 * Adds filter controls to the current report from a JSON object whose "filters" entry is an array.
 * Each entry is parsed into a FilterControlDef, converted to a FilterControlInfo, built into a
 * filter control through an action builder, and inserted into the report's built-in filter control
 * container.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.FilterControlDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;
import java.util.Vector;

import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptFilterControl;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class WCreateFilterCtrlAction extends AbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter parameter) {
        Properties parameters = parameter.getAllParameters();
        String defJSON = parameters.getProperty("jrd_objdef");
        KVMapDef filterDef = null;
        try {
            filterDef = KVMapDef.parse(defJSON);
        } catch (JSONException e) {
            WRException exception = new WRException(196610, e);
            Logger.logE(exception);
            return new ActionResultImpl(exception);
        }
        JetRptReportSet jetRptSet = structuredEngine.getWebReport().getJetRptSet();
        JetRptReport currentReport = jetRptSet.getCurReport();
        JSONArray filterDefArray = (JSONArray) filterDef.get("filters");
        // The array length is read once before the loop starts.
        for (int i = 0, length = filterDefArray.length(); i < length; i++) {
            // Parsing happens outside the try, so only conversion, creation and insertion failures
            // are wrapped into WRException 327682.
            FilterControlDef defitem = FilterControlDef.parse(filterDefArray.optJSONObject(i));
            try {
                FilterControlInfo fcInfo = TemplateKit.convertFilterControlDef(defitem);

                CreateFilterControlActionBuilder actionBuilder = new CreateFilterControlActionBuilder(fcInfo);
                Vector bonds = actionBuilder.build().doAction();
                // The created control is taken as the first element of the vector returned by the
                // action.
                JetRptFilterControl filterCtrl = (JetRptFilterControl) bonds.get(0);
                JetRptBnFilterCtrlContainer bnFilterCtrlContainer = currentReport.getBuildInFilterCtrlContainer();
                InsertOtherObjectActionBuilder insertOtherObjectActionBuilder = new InsertOtherObjectActionBuilder(currentReport, bnFilterCtrlContainer, filterCtrl, -1, 0, 0);
                insertOtherObjectActionBuilder.build().doAction();
            } catch (Exception e) {
                WRException wrException = new WRException(327682, e);
                Logger.logE(wrException);
                return new ActionResultImpl(wrException);
            }
        }
        return new ActionResultImpl();
    }

}
