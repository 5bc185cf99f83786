/*
 * Returns the parameter information of a report, grouped by sheet. After the environment check,
 * the jrd_report and jrd_catalog values are parsed into ResourceDef objects and passed with the
 * user to WRS.getReportInfo. The ReportInfo is reduced to a JSON array holding one inner array of
 * parameter infos per sheet, and that array is written under "data". A parse failure gives error
 * 196610, a failed lookup is logged and written back, and a conversion failure gives 196609.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ReportInfo;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.SheetInfo;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ResourceDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetParameterInfoAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    // Both values come from Aparam instead of reqParams, and each is parsed as a ResourceDef; if
    // either parse fails, nothing is looked up.
    String _report = (String) Aparam.getParameter("jrd_report");
    String _catalog = (String) Aparam.getParameter("jrd_catalog");

    ResourceDef reportDef = null;
    ResourceDef catalogDef = null;

    try {
      reportDef = ResourceDef.parse(_report);
      catalogDef = ResourceDef.parse(_catalog);
    } catch (JSONException e) {
      WRException wre = new WRException(196610, e);
      Logger.logE(wre);
      return writeErrorMessage(resp, wre, locale);
    }

    JSONArray resultObject = null;

    try {
      // The report is found by the parsed report and catalog definitions plus the user, not by tid
      // and channel_id as the other actions do.
      Result result = WRS.getReportInfo(reportDef, catalogDef, user);

      if (!result.isOK()) {
        WRException e = result.getException();
        Logger.logE(e);
        return writeErrorMessage(resp, e, locale);
      }

      ReportInfo reportInfo = (ReportInfo) result.getResultObject();
      // Conversion happens inside the same try block, so its JSONException is caught by the second
      // handler below.
      resultObject = toParameterInfoArray(reportInfo);
    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(resp, e, locale);
    } catch (JSONException e) {
      WRException wre = new WRException(196609, e);
      Logger.logE(wre);
      return super.writeErrorMessage(resp, wre, locale);
    }

    ResultObject sendObject = new ResultObjectImpl("data", resultObject);
    return super.writeMessage(resp, new Message(sendObject, locale));
  }

  // one array of parameter infos per sheet
  private JSONArray toParameterInfoArray(ReportInfo rptInfo) throws JSONException {
    JSONArray resultObject = new JSONArray();
    Collection sheetInfos = (Collection) rptInfo.getSheetInfos();
    Iterator siIt = sheetInfos.iterator();
    while (siIt.hasNext()) {
      SheetInfo sheetInfo = (SheetInfo) siIt.next();
      resultObject.put(JSONArray.listToJSONArray(sheetInfo.getParameterInfos()));
    }
    return resultObject;
  }

}
