/*
 * Applies a drill filter to a component on the current report sheet. doAction reads an optional
 * expression from jrd_exp and looks up the component's DrillFilterInfo through ReportTools. It
 * combines both with ExpressionKit into the engine filter and runs operation 127 through
 * doAction0. Malformed JSON and a ConditionException each end the action with a logged error
 * result before the engine runs.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.dataengine.api.expression.ConditionException;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.util.ReportTools;

/**
 * Applies a drill filter expression to a component of the current report sheet.
 */
public class DrillFilterAction
	extends AbstractAction{

        public ActionResultImpl doAction(ActionParameter actionParameter){

            Properties p = actionParameter.getAllParameters();
            Object o = p.get("jrd_exp");
            Expression exp = null;
            // A missing jrd_exp leaves the expression null, and that null is passed on to the
            // filter translation unchanged.
            if(o == null){
                exp = null;
            }else{
                try{
                	// The raw parameter object is parsed, not a string property, and a JSON error
                	// is returned with code 196610.
                	exp = Expression.parse(o);
                }catch(JSONException jsone){
                	WRException wre = new WRException(196610, jsone);
        			Logger.logE(wre);
        			ActionResultImpl actionResult = new ActionResultImpl(wre);
                	return actionResult;
                }
            }
            Hashtable parameterMap = new Hashtable();
        	String compName = p.getProperty("jrd_component");
        	WebReport webReport = structuredEngine.getWebReport();
        	parameterMap.put("rpt_name", webReport.getCurrentReportSheet());
        	parameterMap.put("comp_name", compName);
        	
        	DrillFilterInfo drillFilterIF = null;
			try {
				drillFilterIF = ReportTools.getDrillFilterInfo(webReport.getCatalog(),
						webReport.getJetRptSet(), webReport.getCurrentReportSheet(),
						compName);
			} catch (ConditionException ex) {
                // A condition error while reading the drill info is wrapped with code 327684.
                WRException wre = new WRException(327684, ex);
				Logger.logE(wre);
				ActionResultImpl actionResult = new ActionResultImpl(wre);
				return actionResult;
			}
			
			// The trace message is built only when trace logging is enabled, which avoids the
			// string work otherwise.
			if (Logger.T) {
				StringBuffer sb = new StringBuffer();
				sb.append("DrillFilterAction::").append("Expression = ")
						.append(exp).append("; DrillFilterInfo = ").append(
								drillFilterIF);
				Logger.logT(sb.toString());
			}

			parameterMap.put("filter", ExpressionKit
					.transExpression2IDrillFilter(exp, drillFilterIF));
			Integer opera = new Integer(127);
			parameterMap.put("OP", opera);
			
			return super.doAction0(parameterMap);
		}
}
