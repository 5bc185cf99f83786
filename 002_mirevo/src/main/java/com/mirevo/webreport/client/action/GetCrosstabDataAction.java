/*
 * Serves crosstab data for one report component as JSON. After the inherited environment check, it
 * requires the jrd_component and jrd_objdef parameters and parses objdef into a KVMapDef. It
 * copies the colCnt, colPos, rowCnt and rowPos entries onto a CrosstabAdapter info and passes that
 * to WRS.getCrosstabData. The CrossDataResult gets the request locale and time zone, is converted
 * to JSON and is written under "data". Every failure ends the request through writeErrorMessage
 * and returns its value; each one except a failed environment check is logged first.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.AdapterInfoImpl;
import com.mirevo.webreport.CrossDataResult;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetCrosstabDataAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    try {
      // Must succeed before any request parameter is read; if it throws, the error is written with
      // the current locale and nothing is logged.
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    String component = (String) reqParams.get("jrd_component");
    // A missing component and a missing objdef both give error 524293, so the code alone does not
    // tell the client which one was absent.
    if (component == null) {
      WRException e = new WRException(524293);
      Logger.logE(e);
      return writeErrorMessage(resp, e, locale);
    }

    String objdef = (String) reqParams.get("jrd_objdef");
    if (objdef == null) {
      WRException e = new WRException(524293);
      Logger.logE(e);
      return writeErrorMessage(resp, e, locale);
    }

    KVMapDef kvDef = null;
    try {
      // A malformed objdef becomes error 196610 with the JSONException as its cause; later JSON
      // output failures use 196609 instead.
      kvDef = KVMapDef.parse(objdef);
    } catch (JSONException e) {
      WRException wre = new WRException(196610, e);
      Logger.logE(wre);
      return writeErrorMessage(resp, wre, locale);
    }

    AdapterInfoImpl adapterInfo = new AdapterInfoImpl("CrosstabAdapter");

    final String COL_CNT_STR = "colCnt";
    final String COL_POS_STR = "colPos";
    final String ROW_CNT_STR = "rowCnt";
    final String ROW_POS_STR = "rowPos";

    // String.valueOf accepts any value type, so a numeric 50 in the objdef JSON reaches the
    // adapter as the string "50".
    if (kvDef != null) {
      String value = null;
      Object raw = null;
      // missing keys are skipped instead of being passed on as "null"
      raw = kvDef.get(COL_CNT_STR);
      value = raw == null ? null : String.valueOf(raw);
      if (value != null) {
        adapterInfo.setProperty(COL_CNT_STR, value);
      }
      raw = kvDef.get(COL_POS_STR);
      value = raw == null ? null : String.valueOf(raw);
      if (value != null) {
        adapterInfo.setProperty(COL_POS_STR, value);
      }
      raw = kvDef.get(ROW_CNT_STR);
      value = raw == null ? null : String.valueOf(raw);
      if (value != null) {
        adapterInfo.setProperty(ROW_CNT_STR, value);
      }
      raw = kvDef.get(ROW_POS_STR);
      value = raw == null ? null : String.valueOf(raw);
      if (value != null) {
        adapterInfo.setProperty(ROW_POS_STR, value);
      }
    }

    ResultObject resultObject = null;

    try {
      // The third argument is null here; a result that is not OK carries its own WRException,
      // which is logged and written back.
      Result result = WRS.getCrosstabData(tid, channel_id, null, component, adapterInfo);

      if (!result.isOK()) {
        WRException e = result.getException();
        Logger.logE(e);
        return writeErrorMessage(resp, e, locale);
      }

      resultObject = (CrossDataResult) result.getResultObject();

    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(resp, e, locale);
    }

    ((CrossDataResult) resultObject).setLocale(locale);
    ((CrossDataResult) resultObject).setTimeZone(timezone);

    Object jsonObj = null;
    try {
      // Runs after setLocale and setTimeZone, so the JSON is produced from a result already set to
      // the request's locale and time zone; a failure here gives error 196609.
      jsonObj = ((CrossDataResult) resultObject).toJSONObject();
    } catch (JSONException e) {
      WRException wre = new WRException(196609, e);
      Logger.logE(wre);
      return super.writeErrorMessage(resp, wre, locale);
    }

    // The converted JSON is wrapped under the key "data" before it is written.
    ResultObject sendObject = new ResultObjectImpl("data", jsonObj);
    return writeMessage(resp, new Message(sendObject, locale));
  }

}
