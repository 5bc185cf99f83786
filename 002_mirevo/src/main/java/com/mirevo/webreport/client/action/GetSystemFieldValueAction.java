/*
 * Returns the value of a system field as JSON. After the environment check, the jrd_component
 * parameter is used as the field id for WRS.getSystemFieldValue. The FieldDataResult gets the
 * request locale and time zone, is turned into JSON and is written under "data". Service failures
 * are logged and written back as they are, and conversion failures become error 196609.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.FieldDataResult;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetSystemFieldValueAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    // The jrd_component parameter serves as the system field id and is passed on as read.
    String id = (String) reqParams.get("jrd_component");

    ResultObject resultObject = null;
    try {
      Result result = WRS.getSystemFieldValue(tid, channel_id, id);

      if (!result.isOK()) {
        WRException e = result.getException();
        Logger.logE(e);
        return writeErrorMessage(resp, e, locale);
      }

      // The cast assumes the service returns a FieldDataResult; the locale, time zone and
      // conversion calls below depend on it.
      resultObject = (FieldDataResult) result.getResultObject();

    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(resp, e, locale);
    }

    ((FieldDataResult) resultObject).setLocale(locale);
    ((FieldDataResult) resultObject).setTimeZone(timezone);

    Object jsonObj = null;
    try {
      // Runs after setLocale and setTimeZone, so the JSON is built from a result already set to
      // the request's locale and time zone.
      jsonObj = ((FieldDataResult) resultObject).toJSONObject();
    } catch (JSONException e) {
      WRException wre = new WRException(196609, e);
      Logger.logE(wre);
      return super.writeErrorMessage(resp, wre, locale);
    }

    // A fresh ResultObjectImpl wraps the JSON under "data" for the client.
    ResultObject sendObject = new ResultObjectImpl("data", jsonObj);
    return writeMessage(resp, new Message(sendObject, locale));
  }

}
