/*
 * Updates an on-the-fly measure described by JSON in jrd_objdef and returns the MeasureDef
 * rewritten with what the engine reports. doAction builds a business scope from the measure's data
 * source, query and business name, and runs no grammar check. A WizardEngine updates the measure
 * through DataKit from its display names, based name and aggregate function. Any other engine is
 * cast to StudioEngine, whose JetEngine applies the change before report status is refreshed.
 * updateMeasureDef copies the result into the definition, and the web report's dynamic resources
 * are refreshed.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.datatypes.DataTypeUtils;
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

import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyMeasureInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

public class UpdateFlyMeasureAction extends AbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) {
        Properties properties = actionParameter.getAllParameters();
        String measureStr = properties.getProperty("jrd_objdef");
        MeasureDef measure = null;
        
        try {
            measure = MeasureDef.parse(measureStr);
        } catch (JSONException e) {
            WRException wre = new WRException(196610, e);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }
        
        WebReport web = structuredEngine.getWebReport();
        JetUUniverse catalog = web.getCatalog();
        JetRptReport report = web.getJetRptSet().getCurReport();
        String dataSourceName = measure.getDataSourceName();
        String queryName = measure.getQueryName();
        String instName = measure.getBusinessName();

        Scope scope = DataKit.buildBusinessScope(catalog, report, dataSourceName, queryName, instName, measure.getDataSourceType());
        FlyMeasureInfo info = null;
        // Non-wizard engines must be StudioEngine; the cast below is unguarded, and only
        // JRScheduleException is caught.
        if (structuredEngine instanceof WizardEngine) {
            try {
                info = DataKit.updateDynamicMeasure(scope, measure.getQualifyDispName(), measure.getDispName(), measure.getBasedName(), measure.getAggFunction());
            } catch (WRException e) {
                Logger.logE(e);
                return new ActionResultImpl(e);
            }
        } else {
            // Fetched before modifyFlyMeasure so the same node can be read back into the returned
            // info once the change is applied.
            JetRptFlyMeasure dynMeasure = (JetRptFlyMeasure) scope.getBLNodeByBLQualifyName(measure.getInstName());
            String rptName = web.getCurrentReportSheet();
            // The based name is set separately because this constructor takes only the names and
            // the aggregate function.
            info = new FlyMeasureInfo(instName, 2, measure.getQualifyDispName(), measure.getDispName(), measure.getAggFunction());
            info.setBasedQualifyDisplayName(measure.getBasedName());
            // Reads the same data source, query and business name as the locals above, so the
            // resource key matches the scope used for the lookup.
            FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl(measure.getDataSourceName(), measure.getQueryName(), DataKit.getFlyResourceKey(measure.getDataSourceName(), measure.getQueryName(), measure.getBusinessName()), rptName, measure.getDataSourceType());
            try {
                StudioEngine studio = (StudioEngine) structuredEngine;
                studio.getJetEngine().modifyFlyMeasure(flyScope, measure.getQualifyDispName(), info);
                // Skipped when modifyFlyMeasure throws, leaving the dirty flag and undo/redo state
                // as they were.
                updateCurrentStatus();
            } catch (JRScheduleException e) {
                WRException wre = new WRException(327682, e);
                Logger.logE(wre);
                return new ActionResultImpl(wre);
            }
            // Replaces the request info with the measure as read back from the node after the
            // change.
            info = DataKit.getFlyMeasureInfo(dynMeasure, scope);
        }

        updateMeasureDef(info, measure);
        web.updateDynamicResource();
        return new ActionResultImpl(measure);
    }

    /**
     * Unlike the formula version there is no group-by flag. Both display name fields receive the
     * qualified display name, and the format pattern is the default for the SQL type.
     */
    private void updateMeasureDef(FlyMeasureInfo info, MeasureDef measure) {
        measure.setSqlType(info.getSqlType());
        measure.setInstName(info.getBusinessColumnName());
        measure.setDispName(info.getBusinessQualifyDisplayName());
        measure.setQualifyDispName(info.getBusinessQualifyDisplayName());
        measure.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
    }

    /**
     * The cast assumes a StudioEngine; doAction calls this only in its non-wizard branch, after a
     * successful modify.
     */
    @Override
    protected void updateCurrentStatus() {
        ReportInfoImpl info = structuredEngine.getWebReport().getReportInfo();
        StructureJetEngine jetEngine = ((StudioEngine) structuredEngine).getJetEngine();
        info.setIsDirtyReport(true);
        info.setCanUndo(jetEngine.canUndo());
        info.setCanRedo(jetEngine.canRedo());
    }
}
