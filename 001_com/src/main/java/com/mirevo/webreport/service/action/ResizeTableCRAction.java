/*
 * Parses jrd_objdef into a ResizeDef. BuildCombineActionParameter.buildResizeTableCR then fills a
 * list of sub-action entries for the component named by jrd_component, against the current report.
 * The list is dispatched with the report sheet under operation code 125 through doAction0. If the
 * JSON is malformed, the error is logged and returned with the raw text before anything is
 * dispatched.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResizeDef;
import com.mirevo.webreport.service.AbstractEngine;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class ResizeTableCRAction extends AbstractAction {

  @Override
  public ActionResultImpl doAction(ActionParameter param) {
    Properties props = param.getAllParameters();

    ResizeDef compDef = null;
    try {
      compDef = ResizeDef.parse(props.getProperty("jrd_objdef"));
    } catch (JSONException e) {
      WRException wrException = new WRException(196610, props.getProperty("jrd_objdef"));
      Logger.logE(wrException);
      return new ActionResultImpl(wrException);
    }

    Hashtable dispatchParam = new Hashtable();
    dispatchParam.put("rpt_name", env.getWebReport().getCurrentReportSheet());

    String compName = props.getProperty("jrd_component");
    ArrayList params = new ArrayList();

    // params starts empty and is filled in place by this call; the same list object is then placed
    // in the dispatch table.
    BuildCombineActionParameter.buildResizeTableCR(compDef, compName, params, ((AbstractEngine) env).getWebReport().getJetRptSet().getCurReport());

    dispatchParam.put("sub_action_params", params);
    dispatchParam.put("OP", new Integer(125));

    return super.doAction0(dispatchParam);
  }

}
