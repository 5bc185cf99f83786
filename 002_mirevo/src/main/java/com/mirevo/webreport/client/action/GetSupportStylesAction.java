/*
 * Returns the supported report styles as a JSON array under "data". After the environment check,
 * it asks the web report service for the styles and converts the returned collection with
 * ReportStyleImpl.toJSONObject.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ReportStyleImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.util.json.JSONArray;

import java.util.Collection;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetSupportStylesAction extends AbstractAction {

  public GetSupportStylesAction() {
    super();
  }

  public int doAction(ServletRequest req, ServletResponse resp) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    Result result = getWebReportService().getSupportedReportStyles();

    JSONArray jsArray = null;
    // jsArray stays null unless the result is OK; the message is written in both cases, and the
    // result's exception is not sent.
    if (result.isOK()) {
      Collection list = (Collection) result.getResultObject();
      jsArray = ReportStyleImpl.toJSONObject(list);
    }

    return writeMessage(resp, new Message(new ResultObjectImpl("data", jsArray), locale));
  }
}
