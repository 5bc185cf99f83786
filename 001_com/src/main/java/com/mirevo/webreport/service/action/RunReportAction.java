/*
 * Starts a report run on the prepared engine. The optional link definition is parsed. When the
 * report declares parameters, request values are extracted, overridden by the link's parameter
 * expressions and passed to initParameters. An optional user style is applied to the current
 * report before the jet engine is initialised and the web report set is synchronised. Success
 * returns a result carrying the channel ID; any WRException ends in an error result.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.UserInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.Expression;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.LinkDef;
import com.mirevo.webreport.service.ParameterEngine;
import com.mirevo.webreport.service.ParameterEngineImpl;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.WebReport;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.List;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

public final class RunReportAction extends AbstractAction {

  @Override
  public ActionResultImpl doAction(ActionParameter param) {
    LinkDef linkDef = null;
    ParameterEngine parameterEngine = env.getParameterEngine();
    try {
      linkDef = parseLinkDef(param);
      if(Logger.T){
        Logger.logT("Link condition is ::" + linkDef);
      }
      // Without report parameters, the link definition is only parsed and logged; its parameter
      // values are not applied.
      if (parameterEngine.hasParameters()) {
          KVMapDef params = ParameterEngineImpl.extractParams(param);
          applyLinkParams(linkDef, params);
          parameterEngine.initParameters(params);
      }

      WebReport webReport = env.getWebReport();
      Object style = param.getParameter("jrd_userinfo");
      String applyStyle = null;
      // A style is applied only when jrd_userinfo holds a UserInfo whose preferences have a
      // "style" entry.
      if (style instanceof UserInfo) {
        applyStyle = ((UserInfo) style).getCustomizedPreferences().getProperty("style");
      }
      if (applyStyle != null) {
        ObjectLogicFactory.getViewLogic().applyDynamicStyle(webReport.getJetRptSet().getCurReport(), applyStyle, false);
      }
      ((StudioEngine) env).initJetEngine();
      webReport.syncWebRptSet();

    } catch (WRException e) {
      Logger.logE(e);
      // On failure the channel is closed and env and structuredEngine are cleared before the error is
      // returned.
      channel.closeChannel();
      env = null;
      structuredEngine = null;
      return new ActionResultImpl(e);
    }

    ActionResultImpl r = new ActionResultImpl();
    r.setChannelID(channel.getID());
    return r;
  }

  /**
   * Accepts the definition as JSON text, a JSONObject or a ready LinkDef, and returns null when
   * none is given. A JSON parse error becomes a WRException.
   */
  private LinkDef parseLinkDef(ActionParameter param) throws WRException {
    Object o = param.getParameter("jrd_objdef");
    if(Logger.T){
      Logger.logT("ParameterKeys.PARAM_OBJECT_DEF  ::" + o );
    }
    if (o == null) {
      return null;
    }
    
    LinkDef ld = null;
    try {
      if (o instanceof String) {
        ld = LinkDef.parse((String) o);
      } else if (o instanceof JSONObject) {
        ld = LinkDef.parse((JSONObject) o);
      } else {
        ld = (LinkDef) o;
      }
    } catch (JSONException e) {
      throw new WRException(196610, e);
    }
    return ld;
  }

  /**
   * Each child expression is a pair: the first atom's instance name is the parameter key and the
   * second atom's real values are its value. The values override any request value with the same
   * key.
   */
  private void applyLinkParams(LinkDef linkDef, KVMapDef params) {
    if (linkDef == null) {
      return;
    }
    Expression parameterExpression = linkDef.getParameterExpression();
    if(Logger.T){
      Logger.logT("Before set Link params  ::" + params);
      Logger.logT("Link params  ::" + parameterExpression);
    }
    if (parameterExpression == null) {
      return;
    }

    List expressionList = parameterExpression.getExpressions();
    int len = expressionList.size();
    for (int i = 0; i < len; i++) {
      Expression child = (Expression) expressionList.get(i);
      List childExpressionList = child.getExpressions();
      String key = ((Expression) childExpressionList.get(0)).getAtom().getInstName();
      Object[] srs = ((Expression) childExpressionList.get(1)).getAtom().getRealValue();         
      // A single value is stored alone; otherwise the array is stored. For example, ["A"] gives
      // "A", while ["A","B"] and an empty array are stored as arrays.
      if (srs.length == 1){
        params.put(key, srs[0]);
      }else{
        params.put(key, srs);
      }
    }
    if(Logger.T){
      Logger.logT("After set Link params  ::" + params);
    }
  }

}
