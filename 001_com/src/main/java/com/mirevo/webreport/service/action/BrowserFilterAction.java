/*
 * Builds a filter request for the current report sheet from browser parameters and hands it to the
 * inherited doAction0 as a Hashtable with keys such as "rpt_name", "comp_name" and "OP". doAction
 * takes one of two paths. One is a single component with an optional expression, read from
 * "jrd_component" and "jrd_exp". The other is a batch of component/expression pairs read from
 * "jrd_objdef". Both paths go through parseExpression, which checks that the component has a
 * DataSet before parsing, and through ExpressionKit.transExpression, which converts each parsed
 * Expression into the value stored in the map. Any WRException on either path is logged and
 * returned as an error result, so doAction0 is never reached.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ComponentKit;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import jet.report.JetRptObject;

public class BrowserFilterAction extends AbstractAction {

    public BrowserFilterAction() {
    }

    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable costomMap = new Hashtable();
        Properties browserParam = param.getAllParameters();
        WebReport webReport = structuredEngine.getWebReport();
        String rpt_name = webReport.getCurrentReportSheet();
        costomMap.put("rpt_name", rpt_name);

        // jrd_objdef takes precedence: when it is present, jrd_component and jrd_exp are not read
        // at all.
        Object jsJson = browserParam.get("jrd_objdef");
        try {
            if(jsJson == null) {//match jrd_component|jrd_exp
                String component = (String)browserParam.get("jrd_component");
                String jrd_exp = browserParam.getProperty("jrd_exp", null);
                Expression filterExp = parseExpression(component, jrd_exp, webReport);
                putComponent(costomMap, component, filterExp);
            }
            else {//match jrd_objdef
                this.append(costomMap, jsJson, webReport);
            }
        }
        catch(WRException e){
            Logger.logE(e);
            return new ActionResultImpl(e);
        }

        // Reached only after parsing succeeded; the map then holds rpt_name plus the comp_name and
        // OP entries written by putComponent or append.
        return super.doAction0(costomMap);
    }

    /**
     * return null if jsExpression is empty.
     */
    private Expression parseExpression(String component, String jsExpression, WebReport webReport) throws WRException {
        Expression filterExp = null;
        // A null, empty or whitespace-only expression skips both the DataSet check and parsing, so
        // null is returned and the component is sent without a filter.
        if(jsExpression != null && jsExpression.trim().length() != 0) {
            //check if the component has DataSet first
            JetRptObject rptObj = (JetRptObject)webReport.getJetRptSet().getCurReport().nameToObject(component);
            // The component is looked up only when there is an expression to apply; a component
            // without a DataSet fails with 524303 before any parsing.
            if(ComponentKit.getDataSet(rptObj) == null) {
                throw new WRException(524303, "Error Object(cannot get related DataSet) for fitler:" + component);
            }

            try {
                filterExp = Expression.parse(jsExpression);
            }
            catch(JSONException e) {
                // JSON syntax errors are wrapped as WRException 196610, the same code used for
                // every JSON failure in these actions.
                throw new WRException(196610, e);
            }
        }

        return filterExp;
    }

    /**
     * Single-component form: comp_name is a plain String and filter_expression is left out when
     * the expression is null, so an empty jrd_exp yields only comp_name and OP 84.
     */
    private void putComponent(Hashtable costomMap, String component, Expression expression) throws WRException {
        costomMap.put("comp_name", component);
        if(expression != null) {
            costomMap.put("filter_expression", ExpressionKit.transExpression(expression));
        }
        costomMap.put("OP", new Integer(84));
    }

    private void append(Hashtable costomMap, Object filterObj, WebReport webReport) throws WRException{
        JSONArray filters = null;
        // The batch may arrive as raw JSON text or as an already parsed JSONArray; any other
        // object is rejected with 196610.
        if(filterObj instanceof String) {
            try {
                filters = new JSONArray((String)filterObj);
            }
            catch(JSONException e) {
                throw new WRException(196610, e);
            }
        }
        else if(filterObj instanceof JSONArray) {
            filters = (JSONArray)filterObj;
        }
        else {
            throw new WRException(196610, "Unknown JSON object for filter conditions.");
        }

        // Maps each component name to its translated expression, with null for a blank exp; a
        // component listed twice keeps only its last entry, because later puts overwrite earlier
        // ones.
        Map compExpMap = new HashMap();
        int len = filters.length();
        for(int i = 0; i < len; i++) {
            try {
                JSONObject jsonFilter = filters.getJSONObject(i);
                String component = jsonFilter.optString("comp");
                Expression filterExp = parseExpression(component, jsonFilter.optString("exp"), webReport);
                if(filterExp != null) {
                    compExpMap.put(component, ExpressionKit.transExpression(filterExp));
                }
                else {
                    compExpMap.put(component, null);
                }
            }
            catch(JSONException e) {
                throw new WRException(196610, e);
            }
        }

        // Unlike putComponent, comp_name here holds the whole Map rather than a String and OP is
        // 136, so the two forms differ both in the value type and in the OP code.
        costomMap.put("comp_name", compExpMap);
        costomMap.put("OP", new Integer(136));
    }
}
