/*
 * Returns the ReportInfo of the current report. After the environment check, jrd_fullinfo is read
 * as a boolean and WRS.getReportInfo is called with tid and channel_id. The flag is set on the
 * returned object, which is then written as is. Failures are logged and answered through
 * writeErrorMessage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ReportInfo;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetReportInfoAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    ResultObject resultObject = null;
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    // Boolean.parseBoolean gives true only for "true" in any letter case; a missing value, or any
    // other value such as "1" or "yes", gives false.
    boolean fullInfo = Boolean.parseBoolean(req.getParameter("jrd_fullinfo"));

    try {
      Result result = WRS.getReportInfo(tid, channel_id, null);
      if (!result.isOK()) {
        WRException e = result.getException();
        Logger.logE(e);
        return writeErrorMessage(resp, e, locale);
      }

      resultObject = (ReportInfo) result.getResultObject();
    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(resp, e, locale);
    }

    ((ReportInfo)resultObject).setFullInfo(fullInfo);
    // setFullInfo is applied just above, after a successful lookup, so the flag is already set on
    // the object that is written.
    return writeMessage(resp, new Message(resultObject, locale));
  }
}
