/*
 * Applies a page setup to the open report by parsing jrd_objdef into a PageDef, recording its
 * media type under "media" in the report's templateName JSON, resizing the pages through
 * TemplateKit and syncing the web report.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.PageDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class WApplyPageSetupAction extends AbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter parameter) {
        Properties parameters = parameter.getAllParameters();
        String pageDefStr = parameters.getProperty("jrd_objdef");
        PageDef pageDef = null;
        try {
            pageDef = PageDef.parse(pageDefStr);
        } catch (JSONException e) {
            WRException exception = new WRException(196610, e);
            Logger.logE(exception);
            return new ActionResultImpl(exception);
        }
        WebReport webReport = structuredEngine.getWebReport();
        // Get the opened ReportSet instance.
        JetRptReportSet reportSet = webReport.getJetRptSet();
        JetRptReport reporting = reportSet.getCurReport();
        String templateInfoStr = (String) reporting.templateName.get();
        KVMapDef templateInfo = null;
        try {
            // If templateName does not parse as JSON, a fresh empty map replaces it, so its
            // earlier entries are lost when the map is written back.
            templateInfo = KVMapDef.parse(templateInfoStr);
        } catch (JSONException e) {
            templateInfo = new KVMapDef();
        }
        // The media type is stored as text, so type 9 becomes "9".
        templateInfo.put("media", Integer.toString(pageDef.getMediaType()));
        reporting.templateName.set(templateInfo.toString());
        // The template info is written before changePageSize, so the "media" entry stays updated
        // even if the resize fails and an error is returned.
        try {
            TemplateKit.changePageSize(reporting, pageDef);
            webReport.syncWebRptSet();
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        return new ActionResultImpl();
    }

}
