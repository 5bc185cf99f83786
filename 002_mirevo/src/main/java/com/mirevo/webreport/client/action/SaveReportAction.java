package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.ReportInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.SaveAsDef;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.FileUtil;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Saves the current report through the report service. When the request has no jrd_saveas
 * parameter, it builds a save-as definition that overwrites the report in place. Service runtime
 * failures become a WRException error message, and any other outcome is written as a result
 * message.
 */
public final class SaveReportAction extends AbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      this.checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(res, e, this.locale);
    }

    // The check reads reqParams, but the default definition below is written into Aparam, the
    // parameters the service receives.
    String saveAs = (String)this.reqParams.get("jrd_saveas");
    if (saveAs == null) {
      SaveAsDef sdef = new SaveAsDef();
      ReportInfo ri = null;
      try {
        ri = this.win.getReport().getReportInfo();
      } catch (WRException e) {
        Logger.logE(e);
        return super.writeErrorMessage(res, e, this.locale);
      }
      sdef.setCatalog(ri.getCatalogName());
      String repName = ri.getReportName();
      // The report name is split by FileUtil into a target folder and a file name, so the save
      // reuses the report's own location and name.
      sdef.setTargetFolder(FileUtil.getFilePath(repName));
      sdef.setReportName(FileUtil.getFileName(repName));
      // The defaults are a linked catalog, overwriting of the existing file, and status 1.
      sdef.setLinkedCatalog(true);
      sdef.setWriteOver(true);
      sdef.setStatus(1);

      this.Aparam.setParameter("jrd_saveas", sdef.toString());
    }

    ActionResult ar = null;
    try {
      ar = this.WRS.doAction(this.tid, this.channel_id, this.Aparam);
    } catch (RuntimeException e) {
      // Runtime failures from the service are wrapped with code 131074, as OpenWizardAction does.
      WRException e2 = new WRException(131074, e);
      Logger.logE(e2);
      return super.writeErrorMessage(res, e2, this.locale);
    }

    return writeResultMessage(res, ar, this.locale);
  }
}
