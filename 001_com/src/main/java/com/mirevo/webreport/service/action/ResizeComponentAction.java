/*
 * Parses a resize definition from the jrd_objdef JSON text. It combines that definition with the
 * component named by jrd_component and the current report sheet to build a sub-action table, tags
 * the table with operation code 57 and runs it through the inherited doAction0. If the JSON is
 * malformed, nothing is dispatched; the error is logged and returned with the raw definition text.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResizeDef;
import com.mirevo.web.modules.component.service.util.BuildCombineActionParameter;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

public class ResizeComponentAction extends AbstractAction {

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
    
    // The table comes back from the helper ready to use; only OP is added to it here.
    Hashtable subActionParams = BuildCombineActionParameter.getResizeComponentParams(compDef, (String) props.get("jrd_component"), env.getWebReport().getCurrentReportSheet());
    //Direct the request.
    subActionParams.put("OP", new Integer(57));
    return super.doAction0(subActionParams);
  }

}
