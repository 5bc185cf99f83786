/*
 * Saves the detail fields of a component. DetailDef is parsed from jrd_objdef, buildDetailParams
 * builds a command table, and the table runs directly on the jet engine instead of through
 * doAction0. A chart type in the preferences makes this a chart update with operation 97 and a
 * copied chart definition; otherwise it is a property update with operation 11 that sets
 * DetailFields. The engine result is converted into the returned action result; parse, engine and
 * null-result failures each return a logged error.
 */
package com.mirevo.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.DetailDef;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.StringArray;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.util.Logger;
import com.mirevo.webreport.service.util.TemplateKit;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;

public class SaveDetailDefAction extends AbstractAction {

  @Override
  public ActionResultImpl doAction(ActionParameter param) {
    Properties props = param.getAllParameters();
    String remoteObject = props.getProperty("jrd_objdef");
    DetailDef detailDef = null;
    try {
      detailDef = DetailDef.parse(remoteObject);
    } catch (JSONException e) {
      WRException wrException = new WRException(196610, e);
      Logger.logE(wrException);
      return new ActionResultImpl(wrException);
    }

    JetRptReport report = env.getWebReport().getJetRptSet().getCurReport();
    Hashtable commandParams = buildDetailParams(detailDef, report);
    
    SRptSetActionResult result = null;
    try {
      // chart_infomation is set by buildDetailParams only when the preferences give a chartType,
      // so this key selects the operation.
      if (commandParams.containsKey("chart_infomation")) {
        result = ((StudioEngine) env).getJetEngine().doAction(97, commandParams);
      } else {
        result = ((StudioEngine) env).getJetEngine().doAction(11, commandParams);
      }
    } catch (JRScheduleException e1) {
      WRException wre = new WRException(327682, e1);
      Logger.logE(wre);
      return new ActionResultImpl(wre);
    }

    if (result == null) {
      WRException wre = new WRException(327683, "SRptSetActionResult is null.");
      Logger.logE(wre);
      return new ActionResultImpl(wre);
    }

    ActionResultImpl ar = extractActionResult(result);
    return ar;
  }

  /**
   * Both branches set modify_pre_expression to "false"; the chart branch also sets
   * modify_component_title to "false". Field names come from the field definitions in both cases.
   */
  private Hashtable buildDetailParams(DetailDef detailDef, JetRptReport report) {
    Hashtable ht = new Hashtable();
    ht.put("rpt_name", report.getInstName());
    String fieldInstName = detailDef.getFieldInstName();
    ht.put("comp_name", fieldInstName);

    StringArray stringArray = TemplateKit.getFieldNames(detailDef.getFieldDefs());

    String chartType = null;
    String showValue = null;
    boolean relyAxisY2 = false;
    KVMapDef preferences = detailDef.getPrefs();
    if (preferences != null) {
      chartType = (String) preferences.get("chartType");
      showValue = (String) preferences.get("showValue");
      String flag = (String) preferences.get("relyAxisY2");
      // relyAxisY2 is true only when the flag is "true", ignoring case; a missing flag or any
      // other text gives false.
      relyAxisY2 = flag != null ? Boolean.parseBoolean(flag) : false;
    }
    // No preferences, or preferences without chartType, lead to the plain DetailFields property
    // update.
    if (chartType != null) {
      JetRptChartPlatform comp = (JetRptChartPlatform) report.nameToObject(fieldInstName);
      // The change is made on a copy of the chart definition, and that copy is what goes to the
      // engine.
      ChartDefinition chartDefic = comp.getChartDefinition().getCopyInstance();
      chartDefic.setShowValueGotoDetailFields(chartType, showValue, relyAxisY2, (List) stringArray.getStringList());
      ht.put("modify_component_title", "false");
      ht.put("chart_infomation", chartDefic);
    } else {
      Hashtable newProps = new Hashtable();
      newProps.put("DetailFields", stringArray.toString());
      ht.put("properties", newProps);
    }
    ht.put("modify_pre_expression", "false");
    return ht;
  }

}
