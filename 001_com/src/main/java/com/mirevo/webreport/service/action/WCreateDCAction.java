/*
 * Inserts a data component into the open report set. A subclass turns the jrd_objdef JSON into a
 * ComponentDef, and doAction then rewrites the request parameters to hold that object, the
 * catalog's qualified name and any translated expression. InsertKit.InsertObject consumes those
 * parameters, the web report is synced, and the component's title is returned as the result object
 * when there is one.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.LabelDef;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.InsertKit;
import com.mirevo.webreport.service.util.Logger;

import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptReportSet;

public abstract class WCreateDCAction extends AbstractAction {

    public ActionResultImpl doAction(ActionParameter parameter) {
        ComponentDef def = null;
        Properties parameters = parameter.getAllParameters();
        String defJSON = parameters.getProperty("jrd_objdef");
        try {
            def = getComponentDef(defJSON);
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        // The JSON string under jrd_objdef is replaced by the parsed definition, so InsertKit
        // reads an object there, not text.
        parameters.put("jrd_objdef", def);
        WebReport webReport = structuredEngine.getWebReport();
        // Store the qualified catalog name.
        parameters.put("jrd_catalog", webReport.getCatalog().getQualifyName());
        // Get the Expression.
        Expression expression = def.getExpression();
        // jrd_exp is set only when the definition carries an expression. A translation failure
        // stops the action before anything is inserted.
        if (expression != null) {
            try {
                IExpression exressionValue = ExpressionKit.transExpression(expression);
                parameters.put("jrd_exp", exressionValue);
            } catch (WRException e) {
                Logger.logE(e);
                return new ActionResultImpl(e);
            }
        }
        JetRptReportSet jetRptSet = null;
        try {
            // insert dc based on DC DEF.
            jetRptSet = webReport.getJetRptSet();
            InsertKit.InsertObject(jetRptSet, parameters);
            webReport.syncWebRptSet();
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }
        ActionResultImpl actionResult = new ActionResultImpl();
        // The title is read back from the parameters after insertion, and the result object stays
        // unset when the title is null.
        LabelDef title = ((ComponentDef) parameters.get("jrd_objdef")).getTitle();
        if (title != null) {
            actionResult.setResultObject(title);
        }
        return actionResult;
    }

    /**
     * Each subclass parses the JSON for its own component kind and reports parse failures as
     * WRException.
     */
    abstract ComponentDef getComponentDef(String objDef) throws WRException;

}
