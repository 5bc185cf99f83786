/*
 * Checks the grammar of an on-the-fly formula sent as JSON in jrd_objdef, without changing the
 * report. doAction parses a FormulaDef and builds a Scope from the catalog, the current report of
 * the report set and the formula's data source, query, business name and type. It then asks
 * DataKit.checkDynamicResourceGrammar to judge the expression in that scope. Every failure is
 * logged and returned as an error result, and only a passing check yields an empty success result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.FormulaDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.DataKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Properties;

import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * This action is used to check dynamic resource grammar is right or not.
 */
public class ChecksFlyFormulaAction extends AbstractAction {

    public ActionResultImpl doAction(ActionParameter actionParameter) {
        // Create result action.
        ActionResultImpl actionResult = null;

        // Get parameters.
        Properties parameterMap = actionParameter.getAllParameters();
        String objDef = parameterMap.getProperty("jrd_objdef");
        FormulaDef fDef = null;
        try {
        	fDef = FormulaDef.parse(objDef);
        } catch(JSONException jsone) {
        	WRException wre = new WRException(196610, jsone);
			Logger.logE(wre);
			actionResult = new ActionResultImpl(wre);
        	return actionResult;
        }

	    // Get Environmental variable(s).
        WebReport wr = structuredEngine.getWebReport();

        // Create Scope.
        JetUUniverse jetUniverse = wr.getCatalog();
        JetRptReport jetRptReport = wr.getJetRptSet().getCurReport();
        Scope scope = DataKit.buildBusinessScope(jetUniverse, jetRptReport, fDef.getDataSourceName(),
            fDef.getQueryName(), fDef.getBusinessName(), fDef.getDataSourceType());
        
        // Check dynamic resource grammar.
        String instName = fDef.getDispName();
        // The display name is passed as the instance name only when the formula's own instance
        // name is non-blank. A null or whitespace-only instance name, such as "  ", makes the
        // check run with null.
        if ((fDef.getInstName() == null) || (fDef.getInstName().trim().length() == 0)) {
        	instName = null;
        }

        try{
        	// A false return and a thrown WRException both become an error result; a false return
        	// uses code 16711681 with a fixed message.
        	if(!DataKit.checkDynamicResourceGrammar(scope, fDef.getExpression(), instName)){
            	WRException wre = new WRException(16711681, "Check dynamaic resource grammar is failed.");
            	Logger.logE(wre);
                actionResult = new ActionResultImpl(wre);
                return actionResult;
        	}
        }catch (WRException wre){
        	Logger.logE(wre);
        	actionResult = new ActionResultImpl(wre);
        	return actionResult;
        }

		// Create result action.
		actionResult = new ActionResultImpl();

		return actionResult;
	}

}
