/*
 * Translates a sort expression from "jrd_exp" into a sort request for the named component,
 * choosing the request shape by the component's runtime class. Group panels get OP 83 with one
 * mapping name and an ascending flag. Crosstab header DB fields get OP 67 with one-element arrays
 * for the component, field and sort type. Any other component gets OP 82 with a sort container
 * from ExpressionKit.Expression2Sort. Parse errors and missing atoms are logged and returned as
 * error results; otherwise the map goes to doAction0.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Atom;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;

public class BrowserSortAction extends AbstractAction {

    public BrowserSortAction(){
    }

    public ActionResultImpl doAction(ActionParameter param){
        Hashtable costomMap = new Hashtable();
        WebReport webReport = structuredEngine.getWebReport();
        Properties browserParam = param.getAllParameters();
        costomMap.put("rpt_name", webReport.getCurrentReportSheet());
        Object queryStr = browserParam.get("jrd_exp");
        Object expObj = null;
        try {
            // The parsed value is held as Object and cast to Expression separately in each branch
            // below.
            expObj = Expression.parse(queryStr);
        }
        catch(JSONException e) {
            WRException wr = new WRException(196610, e);
            Logger.logE(wr);
            return new ActionResultImpl(wr);
        }

        String component = (String)browserParam.get("jrd_component");
        JetRptObject rptObject = (JetRptObject)webReport.getJetRptSet().getCurReport().nameToObject(component);
        if(rptObject instanceof JetRptGroupPanel){
            costomMap.put("OP", 83);
            costomMap.put("comp_name", component);
            List expressListList = ((Expression)expObj).getExpressions();
            // Only the first sort condition is used; an empty list sends comp_name and OP without
            // mapping_name or is_asc.
            if(expressListList.size() > 0){
                Expression expList = (Expression)expressListList.get(0);
                String data = ((Expression)expList.getExpressions().get(0)).getAtom().getInstName();
                costomMap.put("mapping_name", data);
                // The comparison is case-sensitive: only exactly "asc" gives "true", so "ASC"
                // gives "false".
                String isAsc = expList.getOP().equals("asc") ? "true" : "false";
                costomMap.put("is_asc", isAsc);
            }
        }
        else if(rptObject instanceof JetRptCTHdDBField){
            // Only this branch checks for a null expression; the other two branches would cast and
            // dereference it directly.
            if(expObj == null){
                WRException wr = new WRException(524293, "jrd_exp");
                Logger.logE(wr);
                return new ActionResultImpl(wr);
            }

            // As with group panels, only the first condition is applied.
            Expression expList = (Expression)((Expression)expObj).getExpressions().get(0);
            Atom atom = ((Expression)expList.getExpressions().get(0)).getAtom();
            if(atom == null){
                WRException wr = new WRException(524293, "jrd_exp");
                Logger.logE(wr);
                return new ActionResultImpl(wr);
            }

            costomMap.put("OP", 67);
            // Each value is wrapped in a one-element array.
            costomMap.put("comp_name", new String[]{component});
            costomMap.put("field_name", new String[]{atom.getInstName()});
            costomMap.put("is_bl_column_name", new String[]{"true"});
            String sort_type = null;
            // Here case is ignored: "asc" maps to ASCENDING, "dsc" to DESCENDING, and any other
            // operator to ORIGINAL.
            if(expList.getOP().equalsIgnoreCase("asc")){
                sort_type = "ASCENDING";
            }
            else if(expList.getOP().equalsIgnoreCase("dsc")){
                sort_type = "DESCENDING";
            }
            else{
                sort_type = "ORIGINAL";
            }

            costomMap.put("sort_type", new String[]{sort_type});
        }
        else{
            costomMap.put("OP", 82);
            costomMap.put("comp_name", component);

            costomMap.put("sort_container", ExpressionKit.Expression2Sort((Expression)expObj));
        }

        return super.doAction0(costomMap);
    }

}
