/*
 * Resizes a page-level component, and optionally other components, as one batched request. The
 * JSON definition is parsed into a ResizePageDef, and buildSubActionParams turns it into an
 * ordered list of sub-action entries. doAction wraps that list with the current report sheet under
 * operation code 125 for doAction0. The list order is fixed: the page component first, then its
 * page panel when the component is a page header or footer, then one entry per component resize.
 * Sizes arrive in pixels and are converted to report units.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResizeDef;
import com.mirevo.webreport.beans.ResizePageDef;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.controls.JetUnitNumber;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IActionParameter;

public class ResizePageAction extends AbstractAction {

  @Override
  public ActionResultImpl doAction(ActionParameter param) throws WRException {
    ResizePageDef resizePageDef = null;
    Properties props = param.getAllParameters();
    String remoteObject = props.getProperty("jrd_objdef");
    try {
      resizePageDef = ResizePageDef.parse(new JSONObject(remoteObject));
    } catch (JSONException e) {
      // The parse error is returned as is, without logging and without the definition text.
      WRException wrException = new WRException(196610);
      return new ActionResultImpl(wrException);
    }

    List subActionParams = buildSubActionParams(resizePageDef);
    //Direct the request.
    Hashtable dispatchParam = new Hashtable();
    dispatchParam.put("sub_action_params", subActionParams);
    dispatchParam.put("rpt_name", env.getWebReport().getCurrentReportSheet());
    dispatchParam.put("OP", new Integer(125));
    return super.doAction0(dispatchParam);
  }

  /**
   * Each list entry pairs an operation code with its parameter table; op 11 entries carry a
   * "properties" table, op 57 entries carry resize parameters.
   */
  private List buildSubActionParams(ResizePageDef resizePageDef) {
    List subActionParams = new ArrayList();
    Hashtable subActionParam = null;
    //The resized page component first
    subActionParam = new Hashtable();
    String compName = resizePageDef.getCompName();
    subActionParam.put("comp_name", compName);
    Hashtable attributes = new Hashtable();
    // These unit values are stored as strings for the first entry and reused below to work out the
    // size change of the page panel.
    int newWidthUnit = Unit.convertPixelToUnit(resizePageDef.getWidth());
    int newHeightUnit = Unit.convertPixelToUnit(resizePageDef.getHeight());
    attributes.put("Width", Integer.toString(newWidthUnit));
    attributes.put("Height", Integer.toString(newHeightUnit));
    subActionParam.put("properties", attributes);
    subActionParams.add(new IActionParameterImpl(11, subActionParam)); // first to resize page

    JetRptReport jetReport = env.getWebReport().getJetRptSet().getCurReport();
    JetRptObject jetRptLocation = (JetRptObject) jetReport.nameToObject(compName);

    // For a page header or footer, the enclosing page panel changes by the same amount. At this
    // point the model still holds the old size, because the first entry is only queued. Example: a
    // header 100 units wide resized to 130 gives a delta of 30, so a panel 500 wide becomes 530.
    if (jetRptLocation instanceof JetRptPageHeaderPanel || jetRptLocation instanceof JetRptPageFooterPanel) {
      Hashtable subActionParam2 = new Hashtable();
      Hashtable attributes2 = new Hashtable();
      JetRptPagePanel pagePanel = (JetRptPagePanel) jetRptLocation.getParent(); 
      subActionParam2.put("comp_name", pagePanel.getInstName());
      int WidthUnit = ((JetUnitNumber)jetRptLocation.nameToProperty("Width")).getUnit();
      int HeightUnit = ((JetUnitNumber)jetRptLocation.nameToProperty("Height")).getUnit();
      // From here on, newWidthUnit and newHeightUnit hold deltas, which may be negative, rather
      // than new sizes.
      newWidthUnit = newWidthUnit - WidthUnit;//width change in units
      newHeightUnit = newHeightUnit - HeightUnit;
      // These values are stored as Integer objects, while the first entry stores Strings.
      attributes2.put("Width", pagePanel.width.getUnit() + newWidthUnit);
      attributes2.put("Height",pagePanel.height.getUnit() + newHeightUnit);
      subActionParam2.put("properties", attributes2);
      subActionParams.add(new IActionParameterImpl(11, subActionParam2)); // second to resize page
    }

    // Then the resize components...
    Map rdMap = resizePageDef.getResizeDefs();
    // One op 57 entry is added per key, in the map's key iteration order; an empty map adds
    // nothing.
    Set rdkeys = rdMap.keySet();
    for (Iterator itr = rdkeys.iterator(); itr.hasNext();) {
      compName = (String) itr.next();
      ResizeDef rd = (ResizeDef) rdMap.get(compName);
      subActionParam = buildResizeParams(rd, compName);
      subActionParams.add(new IActionParameterImpl(57, subActionParam));
    }
    return subActionParams;
  }

  /**
   * Builds the parameters for one component resize, with defaults: is_increase_container is false
   * and reference_point is "1" when not given. comp_name is wrapped in a one-element String array.
   */
  private Hashtable buildResizeParams(ResizeDef rd, String compName) {
    Hashtable newParams = new Hashtable();
    newParams.put("comp_name", new String[] { compName });
    String isIncrease = rd.getIncrease();
    if (isIncrease == null) isIncrease = "false";
    // new Boolean(String) is true only for "true", ignoring case; any other text gives false.
    newParams.put("is_increase_container", new Boolean(isIncrease));
    String indexStr = rd.getReferPoint();
    if (indexStr != null) newParams.put("reference_point", indexStr);
    else newParams.put("reference_point", String.valueOf(1));
    String size = rd.getSize();
    // Hashtable rejects null values, so a size not given is left out and reads as null.
    if (size != null) newParams.put("horizontal_size", size);
    String verticalSize = rd.getVerticalSize();
    if (verticalSize != null) newParams.put("vertical_size", verticalSize);
    // The original sizes are likewise added only when present.
    if (rd.getOriginalSize() != null) newParams.put("horizontal_old_size", rd.getOriginalSize());
    if (rd.getOriVerSize() != null) newParams.put("vertical_old_size", rd.getOriVerSize());
    return newParams;
  }

  /**
   * Holds an operation code and its parameter table; the table is kept by reference, so later
   * changes to it are visible through getParams.
   */
  class IActionParameterImpl implements IActionParameter {
    private int op = 0;
    private Hashtable params = null;
    
    public IActionParameterImpl(int op, Hashtable params){
      this.op = op;
      this.params = params;
    }

    public int getOp() {
      return op;
    }

    @Override
    public Hashtable getParams() {
      return params;
    }
  }

}
