/*
 * Returns the template of one report component as JSON. After the environment check, jrd_component
 * is passed to WRS.getComponent. The WebRptObject it returns is converted with toJSONObject and
 * written under "template". Service failures are logged and written back, and a conversion failure
 * becomes error 196609.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetReportAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    // The component value is passed to getComponent as read, with no presence check in this
    // action.
    String component = (String) reqParams.get("jrd_component");

    ResultObject resultObject = null;
    try {
      Result result = WRS.getComponent(tid, channel_id, null, component);
      if (!result.isOK()) {
        WRException e = result.getException();
        Logger.logE(e);
        return writeErrorMessage(resp, e, locale);
      }

      // The cast to WebRptObject is what makes the toJSONObject call below possible.
      resultObject = (WebRptObject) result.getResultObject();

    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(resp, e, locale);
    }

    JSONObject jsonObj = null;
    try {
      // Unlike the data actions, no locale or time zone is set on the object before conversion.
      jsonObj = ((WebRptObject) resultObject).toJSONObject();
    } catch (JSONException e) {
      WRException wre = new WRException(196609, e);
      Logger.logE(wre);
      return super.writeErrorMessage(resp, wre, locale);
    }
    // The key here is "template", not "data", so the client reads this response under a different
    // name.
    resultObject = new ResultObjectImpl("template", jsonObj);
    return writeMessage(resp, new Message(resultObject, locale));
  }
}
