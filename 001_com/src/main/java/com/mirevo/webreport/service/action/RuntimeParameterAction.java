/*
 * Applies interactively changed parameter values. Request values are extracted and turned by the
 * parameter engine into a string array. The jet engine's changeParameterValues applies that array,
 * and its result is converted into an ActionResultImpl. When jrd_insertComp names a newly inserted
 * component, the result set is patched: matching entries get op 1 and their parent, and entries
 * are appended for the component's title field and the report's mode container. Each failing stage
 * is logged and returned with its own error code.
 */
package com.mirevo.webreport.service.action;

import com.mirevo.webreport.ActionParameter;
import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ComponentActionResult;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.beans.ResultSet;
import com.mirevo.webreport.service.ParameterEngine;
import com.mirevo.webreport.service.ParameterEngineImpl;
import com.mirevo.webreport.service.StudioEngine;
import com.mirevo.webreport.service.util.Logger;

import java.util.Collection;
import java.util.Iterator;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.report.mode.JetRptModeContainer;
import jet.reportset.JetRptReport;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;

public class RuntimeParameterAction extends AbstractAction {

  @Override
  public ActionResultImpl doAction(ActionParameter param) {
    StudioEngine engine = (StudioEngine) env;
    ParameterEngine parameterEngine = engine.getParameterEngine();
    String[] rs = null;
    try {
      KVMapDef params = ParameterEngineImpl.extractParams(param);
      rs = parameterEngine.interactive(params);
    } catch (WRException e) {
      Logger.logE(e);
      return new ActionResultImpl(e);
    }

    SRptSetActionResult result = null;
    try {
      result = engine.getJetEngine().changeParameterValues(rs);
    } catch (JRScheduleException e) {
      WRException wre = new WRException(327682, e);
      Logger.logE(wre);
      return new ActionResultImpl(wre);
    }
    // A null engine result is treated as an error instead of being converted.
    if (result == null) {
      WRException wre = new WRException(327683, "SRptSetActionResult is null.");
      Logger.logE(wre);
      return new ActionResultImpl(wre);
    }
    ActionResultImpl ar = extractActionResult(result);
    String inserted = (String) param.getParameter("jrd_insertComp");
    // Without jrd_insertComp, the converted result is returned unchanged.
    if (inserted != null) {
      try {
        appendInsertedComponents(ar, inserted);
      } catch (Throwable e) {
        WRException wre = new WRException(16711681, "Append action result error.");
        Logger.logE(wre);
        return new ActionResultImpl(wre);
      }

    }
    return ar;
  }

  /**
   * Expects the result object to be a ResultSet whose entries are all ComponentActionResult
   * instances.
   */
  private void appendInsertedComponents(ActionResultImpl ar, String inserted) {
    StudioEngine engine = (StudioEngine) env;
    ResultSet resultSet = (ResultSet) ar.getResultObject();
    Collection results = resultSet.getResults();
    if (results == null) {
      return;
    }
    for (Iterator it = results.iterator(); it.hasNext();) {
      ResultObject csr = (ResultObject) it.next();
      ComponentActionResult cap = (ComponentActionResult) csr;
      // The name match ignores case, and every matching entry is updated with op 1, its parent's
      // name and its parent's web object.
      if (cap.getName().equalsIgnoreCase(inserted)) {
        cap.setOp(1);
        JetRptReport jetReport = env.getWebReport().getJetRptSet().getCurReport();
        JetRptObject comp = (JetRptObject) jetReport.nameToObject(inserted);
        JetRptObject parent = (JetRptObject) comp.getParent();
        String parentInstname = parent.getInstName();
        cap.setParent(parentInstname);
        cap.setParentT(env.getWebReport().nameToWebRptObject(parentInstname));
      }
    }
    // the real title may be created after adding the component, then we need to append the result.
    JetRptReport jetReport = engine.getWebReport().getJetRptSet().getCurReport();
    // The inserted component is looked up again, here as a JetRptDataContainer, to reach its title
    // field.
    JetRptDataContainer jrc = (JetRptDataContainer) jetReport.nameToObject(inserted);
    JetRptTitleTextField title = jrc.getTitleObject();
    // Without a title, only the matched entries are changed and nothing is appended.
    if (title == null) {
      return;
    }
    String pn = ((JetRptObject) title.getParent()).getInstName();
    ComponentActionResult csr = new ComponentActionResult();
    csr.setOp(1);
    csr.setParent(pn);
    csr.setParentT(env.getWebReport().nameToWebRptObject(pn));
    csr.setName(title.getInstName());
    csr.setSelfT(engine.getWebReport().nameToWebRptObject(title.getInstName()));
    results.add(csr);

    JetRptModeContainer modeContainer = jetReport.getModeContainer();
    csr = new ComponentActionResult();
    // The mode container entry uses op 2 and is given no parent.
    csr.setOp(2);
    csr.setName(modeContainer.getInstName());
    csr.setSelfT(engine.getWebReport().nameToWebRptObject(modeContainer.getInstName()));
    results.add(csr);
  }

  /**
   * Left empty, so this action skips the inherited status update.
   */
  @Override
  protected void updateCurrentStatus() {
  }

}
