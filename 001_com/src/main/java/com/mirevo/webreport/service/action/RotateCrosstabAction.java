/*
 * Forwards a crosstab rotate request: a dispatch table with operation code 22, the current report
 * sheet name and the component named by jrd_component is run through doAction0.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class RotateCrosstabAction extends AbstractAction {

  @Override
  public ActionResultImpl doAction(ActionParameter param) {
     Properties props = param.getAllParameters();
     Hashtable dispatchParam = new Hashtable();
     dispatchParam.put("OP", new Integer(22));
     dispatchParam.put("rpt_name", env.getWebReport().getCurrentReportSheet());
     String compName = props.getProperty("jrd_component");
     dispatchParam.put("comp_name", compName);
     return super.doAction0(dispatchParam);
  }

}
