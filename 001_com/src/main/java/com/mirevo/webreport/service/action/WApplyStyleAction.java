/*
 * Applies a named CSS style to the current report through ComponentKit and then records the
 * requested style name under "style" in the report's templateName JSON before syncing the web
 * report.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ComponentKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class WApplyStyleAction extends AbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter parameter) {
        Properties parameters = parameter.getAllParameters();
        String parameterStyle = parameters.getProperty("jrd_sn");
        String templateName;
        // A null value or any casing of "None" yields "None". Any other name gets a CSS marker, so
        // "Corporate" becomes "Corporate<CSS>".
        if ((parameterStyle != null) && !("None".equalsIgnoreCase(parameterStyle))) {
            templateName = parameterStyle + "<CSS>";
        } else {
            templateName = "None";
        }
        // Get the new ReportSet instance.
        WebReport webReport = structuredEngine.getWebReport();
        JetRptReportSet reportSet = webReport.getJetRptSet();
        // Apply the universal style.
        try {
            // If the style cannot be applied, the method returns before the template info is
            // touched.
            applyCssStyle(reportSet.getCurReport(), templateName);
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        String templateInfoStr = reportSet.getCurReport().templateName.get();
        KVMapDef templateInfo = null;
        try {
            templateInfo = KVMapDef.parse(templateInfoStr);
        } catch (JSONException e) {
            templateInfo = new KVMapDef();
        }
        // The raw parameter is stored here, not templateName. "Corporate" is recorded without the
        // marker, and a missing parameter is recorded as null.
        templateInfo.put("style", parameterStyle);
        reportSet.getCurReport().templateName.set(templateInfo.toString());
        webReport.syncWebRptSet();
        return new ActionResultImpl();
    }

    /**
     * ComponentKit receives the report both directly and as a one-element report list.
     */
    private void applyCssStyle(JetRptReport curReport, String templateName) throws WRException {
        Vector reports = new Vector();
        reports.add(curReport);
        ComponentKit.applyCSSStyle(curReport, reports, templateName);
    }

}
