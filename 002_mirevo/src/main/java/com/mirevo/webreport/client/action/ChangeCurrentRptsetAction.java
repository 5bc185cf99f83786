/*
 * Makes the request's channel the window's current report and returns that report's component as
 * JSON. After the window check, the channel is marked current, the component is fetched for the
 * window and channel with no component names, and it is converted with toJSONObject. The reply
 * carries the channel and terminal IDs and the JSON under the name template. Service runtime
 * failures, JSON errors and other conversion failures each map to their own error code.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResultImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class ChangeCurrentRptsetAction extends AbstractAction {

  public ChangeCurrentRptsetAction() {
  }
  
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(res, e, locale);
    }

    // The channel is marked current before the fetch, so the change stays even when the fetch or
    // conversion fails.
    win.setCurrentReportAs(channel_id);

    Result ret = null;
    JSONObject jo = null;
    WebRptObject tmplObj = null;
    try {
      ret = WRS.getComponent(tid,  channel_id, null, null);
      if (ret.isOK() == false) {
        return super.writeResultMessage(res, ret, locale);
      }
      
      tmplObj = (WebRptObject)ret.getResultObject();
    } catch (RuntimeException e) {
      WRException wre = new WRException(131074, e);
      Logger.logE(wre);
      return super.writeErrorMessage(res, wre, locale);
    }

    // JSONException is caught before Exception so that JSON failures keep their own error code.
    try {
      jo = tmplObj.toJSONObject();
    } catch (JSONException e) {
      WRException wre = new WRException(196609, e);
      Logger.logE(wre);
      return super.writeErrorMessage(res, wre, locale);
    } catch (Exception e) {
      WRException wre = new WRException(16711681, e);
      Logger.logE(wre);
      return super.writeErrorMessage(res, wre, locale);
    }

    ActionResultImpl aResult = new ActionResultImpl();
    aResult.setChannelID(channel_id);
    aResult.setTerminalID(tid);
    aResult.setResultObject(new ResultObjectImpl("template", jo));

    return super.writeResultMessage(res, aResult, locale);
  }
}
