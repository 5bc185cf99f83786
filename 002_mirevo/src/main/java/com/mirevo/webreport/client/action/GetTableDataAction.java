/*
 * Serves table data for one report component as JSON. After the environment check, it requires
 * jrd_component and jrd_objdef and parses objdef into a KVMapDef. The rowCnt, rowPos, gCnt and
 * gPos entries are copied onto a TableAdapter info that goes to WRS.getTableData. The
 * TableDataResult gets locale and time zone and is converted to JSON. Its binary data map is
 * stored on the report window, and the JSON is written under "data". Every failure is answered
 * through writeErrorMessage; failures after the environment check are logged first.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.AdapterInfoImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.TableDataResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.ReportWindowImpl;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetTableDataAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    String component = (String) reqParams.get("jrd_component");
    // A missing component and a missing objdef both give error 524293.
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
      // A malformed objdef becomes error 196610, with the JSONException kept as its cause.
      kvDef = KVMapDef.parse(objdef);
    } catch (JSONException e) {
      WRException wre = new WRException(196610, e);
      Logger.logE(wre);
      return writeErrorMessage(resp, wre, locale);
    }

    AdapterInfoImpl adapterInfo = new AdapterInfoImpl("TableAdapter");

    final String ROW_CNT_STR = "rowCnt";
    final String ROW_POS_STR = "rowPos";
    final String G_CNT_STR = "gCnt";
    final String G_POS_STR = "gPos";

    // Each value is cast to String, so these entries must be JSON strings here, whereas the
    // crosstab action converts any value with String.valueOf; a key that is absent leaves that
    // property unset.
    if (kvDef != null) {
      String value = null;
      value = (String) kvDef.get(ROW_CNT_STR);
      if (value != null) {
        adapterInfo.setProperty(ROW_CNT_STR, value);
      }
      value = (String) kvDef.get(ROW_POS_STR);
      if (value != null) {
        adapterInfo.setProperty(ROW_POS_STR, value);
      }
      value = (String) kvDef.get(G_CNT_STR);
      if (value != null) {
        adapterInfo.setProperty(G_CNT_STR, value);
      }
      value = (String) kvDef.get(G_POS_STR);
      if (value != null) {
        adapterInfo.setProperty(G_POS_STR, value);
      }
    }

    ResultObject resultObject = null;

    try {
      // The third argument is null here; a result that is not OK has its WRException logged and
      // written back.
      Result result = WRS.getTableData(tid, channel_id, null, component, adapterInfo);

      if (!result.isOK()) {
        WRException e = result.getException();
        Logger.logE(e);
        return writeErrorMessage(resp, e, locale);
      }

      resultObject = (TableDataResult) result.getResultObject();

    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(resp, e, locale);
    }

    ((TableDataResult) resultObject).setLocale(locale);
    ((TableDataResult) resultObject).setTimeZone(timezone);

    Object jsonObj = null;
    try {
      // Runs after locale and time zone are set; a conversion failure gives error 196609 and
      // returns before the binary data map is stored.
      jsonObj = ((TableDataResult) resultObject).toJSONObject();
    } catch (JSONException e) {
      WRException wre = new WRException(196609, e);
      Logger.logE(wre);
      return super.writeErrorMessage(resp, wre, locale);
    }

    ((ReportWindowImpl) win).setBinaryDataMap(((TableDataResult) resultObject).getBinaryDataMap());

    // The binary data map was stored on the inherited win field, cast to ReportWindowImpl, just
    // above, so it is only kept when the JSON conversion succeeded; the JSON itself goes under
    // "data".
    ResultObject sendObject = new ResultObjectImpl("data", jsonObj);
    return writeMessage(resp, new Message(sendObject, locale));
  }

}
