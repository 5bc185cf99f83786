/*
 * Updates an on-the-fly formula described by JSON in jrd_objdef and returns the same FormulaDef,
 * filled with what the engine reports back. doAction builds a business scope from the formula's
 * data source, query and business name. It stops with an error unless DataKit accepts the
 * expression's grammar in that scope. A WizardEngine updates the formula through DataKit; any
 * other engine is cast to StudioEngine, whose JetEngine modifies it before report status is
 * refreshed. updateFormulaDef then copies the resulting FlyFormulaInfo into the definition, and
 * the web report's dynamic resources are refreshed.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ReportInfoImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.FormulaDef;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.WizardEngine;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.FlyResourceScopeImpl;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.FlyFormulaInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.universe.JetUUniverse;

public class UpdateFlyFormulaAction extends AbstractAction {
    @Override
    public ActionResultImpl doAction(ActionParameter actionParameter) {
        Properties properties = actionParameter.getAllParameters();
        String formulaStr = properties.getProperty("jrd_objdef");
        FormulaDef formula = null;

        try {
            formula = FormulaDef.parse(formulaStr);
        } catch (JSONException e) {
            // A parse failure is wrapped with code 196610 and returned before any report or engine
            // state is read.
            WRException wre = new WRException(196610, e);
            Logger.logE(wre);
            return new ActionResultImpl(wre);
        }

        WebReport web = structuredEngine.getWebReport();
        JetUUniverse catalog = web.getCatalog();
        JetRptReport report = web.getJetRptSet().getCurReport();
        String dataSourceName = formula.getDataSourceName();
        String queryName = formula.getQueryName();
        String instName = formula.getBusinessName();

        Scope scope = DataKit.buildBusinessScope(catalog, report, dataSourceName, queryName, instName, formula.getDataSourceType());
        boolean check = false;
        
        try {
            check = DataKit.checkDynamicResourceGrammar(scope, formula.getExpression(), null);
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        
        // A false result, as distinct from a thrown WRException, is reported with code 16711681
        // and a fixed message.
        if (!check) {
            WRException ex = new WRException(16711681, "Check dynamaic resource grammar is failed.");
            Logger.logE(ex);
            return new ActionResultImpl(ex);
        }
        
        FlyFormulaInfo info = null;
        // Anything that is not a WizardEngine is cast to StudioEngine below, and a
        // ClassCastException from that cast is not caught here.
        if (structuredEngine instanceof WizardEngine) {
            try {
                info = DataKit.updateDynamicFormula(scope, formula.getQualifyDispName(), formula.getDispName(), formula.getExpression());
            } catch (WRException e) {
                Logger.logE(e);
                return new ActionResultImpl(e);
            }
        } else {
            // The node is looked up before the engine change so it can be read again afterwards to
            // build the info returned to the client.
            JetRptFlyFormula dynFormula = (JetRptFlyFormula) scope.getBLNodeByBLQualifyName(formula.getInstName());
            // This info only carries the request to modifyFlyFormula; once the modification
            // succeeds it is replaced by the info read back from the node.
            info = new FlyFormulaInfo(instName, 2, formula.getQualifyDispName(), formula.getDispName(), formula.getExpression());
            // The resource key comes from data source, query and business name, and the scope is
            // tied to the current report sheet.
            FlyResourceScopeImpl flyScope = new FlyResourceScopeImpl(dataSourceName, queryName, DataKit.getFlyResourceKey(dataSourceName, queryName, instName), web.getCurrentReportSheet(), formula.getDataSourceType());
            try {
                StudioEngine studio = (StudioEngine) structuredEngine;
                studio.getJetEngine().modifyFlyFormula(flyScope, formula.getQualifyDispName(), info);
                // Runs only after a successful modify, so a JRScheduleException leaves the dirty
                // flag and undo/redo state untouched.
                updateCurrentStatus();
            } catch (JRScheduleException e) {
                WRException wre = new WRException(327682, e);
                Logger.logE(wre);
                return new ActionResultImpl(wre);
            }
            info = DataKit.getFlyFormulaInfo(dynFormula, scope);
        }
        
        updateFormulaDef(info, formula);
        // Reached only on success in either branch, after the definition has been rewritten.
        web.updateDynamicResource();
        return new ActionResultImpl(formula);
    }

    /**
     * Both the display name and the qualified display name receive the engine's qualified display
     * name, and the format pattern is the default for the reported SQL type.
     */
    private void updateFormulaDef(FlyFormulaInfo info, FormulaDef formula) {
        formula.setSqlType(info.getSqlType());
        formula.setInstName(info.getBusinessColumnName());
        formula.setDispName(info.getBusinessQualifyDisplayName());
        formula.setQualifyDispName(info.getBusinessQualifyDisplayName());
        formula.setGroupBy(info.isGroupBy());
        formula.setFormatPattern(DataTypeUtils.getDefaultFormat(info.getSqlType()));
    }

    /**
     * Marks the report dirty and mirrors the JetEngine's undo and redo availability into the
     * report info. It casts to StudioEngine, so doAction calls it only from the non-wizard branch.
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
