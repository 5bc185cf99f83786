/*
 * Converts a crosstab component of the current report sheet into a chart. doAction parses a
 * ChartDef from jrd_objdef and fills the engine parameter map with the component and sheet names,
 * an optional pre-expression, style settings and the chart definition. It also adds optional
 * category and series group infos and an optional title, then runs operation 90 through doAction0.
 * Hashtable rejects null values, so each optional entry is put only when it is non-null.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.InsertKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.dataengine.api.expression.IExpression;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;

/**
 * Converts a crosstab component into a chart.
 */
public class Crosstab2ChartAction extends AbstractAction {

	/**
	 * Actual Action Execution method, also the entry of Action Execution.
	 * 
	 * @param actionParameter ActionParameter
	 * @return ActionResultImpl
	 */
	public ActionResultImpl doAction(ActionParameter actionParameter) {
		// Prepare parameters for engine execution.
		Hashtable parameterMap = new Hashtable();
        Properties p = actionParameter.getAllParameters();
        
        Expression exp = null;
         
        String objdef = p.getProperty("jrd_objdef");
        ChartDef chdef;
       
		try{
			chdef = ChartDef.parse(objdef);
		}catch(JSONException jsone){
			WRException wre = new WRException(196610, jsone);
			Logger.logE(wre);	    	
			ActionResultImpl result = new ActionResultImpl(wre);
			return result;
    	}

        exp = chdef.getExpression();
		if(exp != null){
        	IExpression iexp = ExpressionKit.transExpression(exp);
            // The translated expression is wrapped in an expression info whose other three
            // arguments are null.
            parameterMap.put("pre_expression", ExpressionKit.createIExpressionInfo(null, null, null, iexp));
        }
        parameterMap.put("comp_name", p.getProperty("jrd_component"));
		parameterMap.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
		
		String styleName = chdef.getStyle();
		if(styleName != null){
			parameterMap.put("style_name", styleName);
		}
		// Inheritance is passed as the string "true" or "false", and replace_current_style is
		// always "false".
		parameterMap.put("style_inherit", chdef.isInheritStyle() ? "true" : "false");
		parameterMap.put("replace_current_style", "false");		
		parameterMap.put("chart_infomation", ComponentDef2EngineInfo.getChartDefinition(chdef, null));
		// The same variable is reused for the series group, and each group info is added only when
		// getGroupInfo returns non-null.
		GroupInfo ginfo = ComponentDef2EngineInfo.getGroupInfo(chdef.getCategory());
		if(ginfo != null){
			parameterMap.put("chart_category_group_info", ginfo);
		}
		ginfo = ComponentDef2EngineInfo.getGroupInfo(chdef.getSeries());
		if(ginfo != null){
			parameterMap.put("chart_series_group_info", ginfo);
		}
		parameterMap.put("OP", new Integer(90));		
		DisplayFieldInfo dfi = InsertKit.getComponentTitle(chdef.getTitle());
		if(dfi != null){
			parameterMap.put("component_title_information", dfi);
		}
		return super.doAction0(parameterMap);
	}
}
