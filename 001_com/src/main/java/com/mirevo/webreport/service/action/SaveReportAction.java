/*
 * Saves the open report using the name and options from the "jrd_saveas" JSON. Wizard sessions
 * always drop filter and sort; studio sessions first clear the engine's undo/redo history and
 * record browse state with the chosen filter and sort flags. ResourceKit.saveAsReport then stores
 * the report, and the updated report info is returned.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.SaveAsDef;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.WizardEngine;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.ResourceKit;
import com.mirevo.webreport.util.json.JSONException;

import jet.rptservice.structurengine.api.StructureJetEngine;

public class SaveReportAction extends AbstractAction {

    /**
     * @see
     * com.mirevo.webreport.service.action.AbstractAction#doAction(com.mirevo.webreport.ActionParameter)
     */
    public ActionResultImpl doAction(ActionParameter actionParam) {
        SaveAsDef saveAsDef = null;
        String saveas = actionParam.getAllParameters().getProperty("jrd_saveas");
        try {
            saveAsDef = SaveAsDef.parse(saveas);
        } catch (JSONException e) {
            WRException ee = new WRException(196610, e);
            Logger.logE(ee);
            return new ActionResultImpl(ee);
        }
        final WebReport webReport = env.getWebReport();
        ReportInfoImpl reportInfo = webReport.getReportInfo();
        // The creator comes from the report's owner recorded in the report info, not from the
        // session channel.
        String creator = reportInfo.getOwner().getUserID();
        try {
        	if(env instanceof WizardEngine){
        		saveAsDef.setSaveFilter(false);
        		saveAsDef.setSaveSort(false);
        	}else{
                StructureJetEngine jetEngine = ((StudioEngine)env).getJetEngine();
                jetEngine.clearUndoRedoStack();
        		jetEngine.saveBrowseInfo(saveAsDef.isSaveFilter(), saveAsDef.isSaveSort(), true);
        	}
            ResourceKit.saveAsReport(creator, saveAsDef, webReport);
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }

        // The dirty and new flags are cleared only after a successful save; on any WRException
        // they keep their previous values.
        reportInfo.setIsDirtyReport(false);
        reportInfo.setIsNewReport(false);
        return new ActionResultImpl(reportInfo);
    }
}
