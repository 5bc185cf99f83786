/*
 * Returns document information for the signed-in user. After the environment check, it calls
 * WRS.getDocumentInfos with the user's ID and writes the returned result object directly, with no
 * JSON conversion step in this action. A result that is not OK, or a thrown WRException, is logged
 * and answered through writeErrorMessage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetDocumentInfoAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    ResultObject resultObject = null;
    try {
      // The lookup is keyed only by the user ID; it uses no request parameter, tid or channel_id.
      Result result = WRS.getDocumentInfos(user.getUserID());
      if (!result.isOK()) {
        WRException e = result.getException();
        Logger.logE(e);
        return writeErrorMessage(resp, e, locale);
      }
      resultObject = result.getResultObject();
    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(resp, e, locale);
    }

    return writeMessage(resp, new Message(resultObject, locale));
  }
}
