/*
 * Removes an on-the-fly measure from the report. doAction parses a MeasureDef from jrd_objdef and
 * chooses a path by engine kind. A wizard engine deletes the measure through
 * DataKit.deleteDynamicMeasure on a Scope built from the catalog and the current report. Any other
 * engine is treated as a StudioEngine, whose structure engine removes the measure by qualified
 * display name before updateCurrentStatus refreshes the report flags. Failures end in a logged
 * error result; success refreshes the WebReport's dynamic resource definition and returns an empty
 * result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.MeasureDef;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.WizardEngine;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.FlyResourceScopeImpl;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

/**
 * This action is used to delete dynamic measure.
 */
public class DeleteFlyMeasureAction extends AbstractAction {

    public ActionResultImpl doAction(ActionParameter actionParameter) {
    	// Get parameters.
        Properties parameterMap = actionParameter.getAllParameters();
        String objDef = parameterMap.getProperty("jrd_objdef");
        MeasureDef mDef = null;
        try {
        	mDef = MeasureDef.parse(objDef);
        } catch(JSONException jsone) {
        	WRException wre = new WRException(196610, jsone);
			Logger.logE(wre);
			ActionResultImpl actionResult = new ActionResultImpl(wre);
        	return actionResult;
        }

        // Get Environmental variable(s).
        WebReport wr = structuredEngine.getWebReport();
        JetUUniverse jetUniverse = wr.getCatalog();
        JetRptReport jetRptReport = wr.getJetRptSet().getCurReport();
        
        String dataSourceName = mDef.getDataSourceName();
        String queryName = mDef.getQueryName();
        String businessName = mDef.getBusinessName();
        int datasourceType = mDef.getDataSourceType();
        // The current sheet name is needed only to build the studio path's fly resource scope.
        String sheetName = wr.getCurrentReportSheet();
        
        // Create Scope.
        Scope scope = DataKit.buildBusinessScope(jetUniverse, jetRptReport, dataSourceName, queryName, businessName, datasourceType);
        
        boolean isRet = false;

        // Delete dynamic measure.
        try {
        	// A non-wizard engine is cast to StudioEngine without a further check, so this branch
        	// relies on those being the only two engine kinds.
        	if(!(structuredEngine instanceof WizardEngine)) {  // Is StudioEngine.
        		// The scope holds the data source, the query, a DataKit key derived from the data
        		// source, query and business names, the sheet and the data source type.
        		FlyResourceScopeImpl frsImpl = new FlyResourceScopeImpl(dataSourceName, queryName,
        				DataKit.getFlyResourceKey(dataSourceName, queryName, businessName), sheetName, datasourceType);
        		StudioEngine studioEngine = (StudioEngine)structuredEngine;
        		try {
        			StructureJetEngine jetEngine = studioEngine.getJetEngine();
	                jetEngine.removeFlyResource(frsImpl, mDef.getQualifyDispName());
	                // removeFlyResource signals failure only by throwing, so this point means the
	                // removal succeeded. The status is updated afterwards so the undo and redo
	                // flags include the removal.
	                isRet = true;
	                updateCurrentStatus();
	        	} catch(JRScheduleException jrse) {
	        		// A JRScheduleException is wrapped with code 327682 and returned directly, so
	        		// the resource definition is not refreshed.
	        		WRException wre = new WRException(327682, jrse);
					Logger.logE(wre);
					ActionResultImpl actionResult = new ActionResultImpl(wre);
	                return actionResult;
	        	}
        	} else {        // Is WizardEngine.
        		isRet = DataKit.deleteDynamicMeasure(scope, mDef.getQualifyDispName());
        	}
        } catch (WRException e) {
        	Logger.logE(e);
        	ActionResultImpl actionResult = new ActionResultImpl(e);
        	return actionResult;
        }
        // isRet stays false only when deleteDynamicMeasure on the wizard path returns false.
        if(!isRet) {
        	WRException e = new WRException(16711681, "Delete dynamaic measure is failed.");
        	Logger.logE(e);
        	ActionResultImpl actionResult = new ActionResultImpl(e);
        	return actionResult;
        }

        // Update WebReport dynamic resource definition.
        structuredEngine.getWebReport().updateDynamicResource();
        
        // Create result action.
        ActionResultImpl actionResult = new ActionResultImpl();

        // Return result.
        return actionResult;
    }

	/**
	 * Sets the dirty flag and mirrors the structure engine's canUndo and canRedo into the report
	 * info. The StudioEngine cast means this method is reached only from the studio branch.
	 */
	protected void updateCurrentStatus() {
		WebReport wr = structuredEngine.getWebReport();
		ReportInfoImpl info = wr.getReportInfo();
		StudioEngine se = (StudioEngine)structuredEngine;
		StructureJetEngine jetEngine = se.getJetEngine();

		info.setIsDirtyReport(true);
		info.setCanUndo(jetEngine.canUndo());
		info.setCanRedo(jetEngine.canRedo());
	}
}
