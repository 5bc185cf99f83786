/*
 * Sends operation 91 for the component named in "jrd_component", with crosstab information built
 * from a CrosstabDef, to the current report sheet. The definition comes either as a JSON string in
 * "jrd_objdef" or as a CrosstabDef object already stored under that key. An optional expression
 * and title are added only when the definition provides them, and the current style is never
 * replaced.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.webreport.service.util.ExpressionKit;
import com.mirevo.webreport.service.util.InsertKit;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.reportLogic.objectInfo.DisplayFieldInfo;

public class Chart2CrosstabAction extends AbstractAction{
  public ActionResultImpl doAction(ActionParameter param){

    Hashtable params = new Hashtable();
    Properties request = param.getAllParameters();

    Object jsonStr = request.get("jrd_objdef");
    CrosstabDef crosstabDef = null;

    // The request properties can hold a ready CrosstabDef instead of text, so only a String value
    // is parsed; any other value is cast directly.
    if(jsonStr.getClass().getSimpleName().equals("String")){
      try{
        crosstabDef = CrosstabDef.parse((String)jsonStr);
      }catch(JSONException e){
        WRException exception = new WRException(196610, e);
        Logger.logE(exception);
        return new ActionResultImpl(exception);
      }
    }else{
      crosstabDef = (CrosstabDef)jsonStr;
    }

    Expression expression = crosstabDef.getExpression();

    // pre_expression is sent only when the definition has an expression; it is converted before
    // being wrapped.
    if(expression != null){
      params.put("pre_expression", ExpressionKit.createIExpressionInfo(null, null, null, 
          ExpressionKit.transExpression(expression)));
    }

    params.put("OP", new Integer(91));
    params.put("rpt_name", structuredEngine.getWebReport().getCurrentReportSheet());
    params.put("comp_name", request.getProperty("jrd_component"));
    params.put("crosstab_infomation", ComponentDef2EngineInfo.getCrosstableInfo(crosstabDef));
    // The engine gets these flags as the strings "true" and "false".
    params.put("style_inherit", crosstabDef.isInheritStyle() ? "true" : "false");
    params.put("replace_current_style", "false");
    // A title is attached only when getComponentTitle returns a non-null value.
    DisplayFieldInfo titleInfo=InsertKit.getComponentTitle(crosstabDef.getTitle());
	if(titleInfo!=null)
      params.put("component_title_information",titleInfo);
	
    ActionResultImpl actionRet = super.doAction0(params);
    return actionRet;
  }
}
