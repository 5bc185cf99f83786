/*
 * Returns map data for one report component. After the environment check, it requires the
 * jrd_component and jrd_objdef parameters, then asks the web report service for map data through a
 * GMapAdapter info. The GMapDataResult is wrapped under "data" and written without further
 * conversion. A missing parameter or a result that is not OK is logged and answered through
 * writeErrorMessage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.AdapterInfoImpl;
import com.mirevo.webreport.GMapDataResult;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetGoogleMapDataAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    String component = (String) reqParams.get("jrd_component");
    if (component == null) {
      WRException e = new WRException(524293);
      Logger.logE(e);
      return writeErrorMessage(resp, e, locale);
    }

    // objdef must be present, but its content is never parsed or passed on; only its presence is
    // checked.
    String objdef = (String) reqParams.get("jrd_objdef");
    if (objdef == null) {
      WRException e = new WRException(524293);
      Logger.logE(e);
      return writeErrorMessage(resp, e, locale);
    }

    AdapterInfoImpl adapterInfo = new AdapterInfoImpl("GMapAdapter");

    // Called through getWebReportService(); a result that is not OK is the only service failure
    // handled here.
    Result result = getWebReportService().getGoogleMapData(tid, channel_id, null, component, adapterInfo);
    if (!result.isOK()) {
      WRException e = result.getException();
      Logger.logE(e);
      return writeErrorMessage(resp, e, locale);
    }
    ResultObject resultObject = (GMapDataResult) result.getResultObject();
    // The GMapDataResult object itself goes under "data"; no locale, time zone or JSON step is
    // applied to it.
    resultObject = new ResultObjectImpl("data", resultObject);

    return writeMessage(resp, new Message(resultObject, locale));
  }
}
