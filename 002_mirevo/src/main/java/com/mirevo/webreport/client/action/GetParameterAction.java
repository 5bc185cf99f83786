/*
 * Returns a component's report parameters together with the user's country and language. After the
 * environment check, it reads jrd_component and calls WRS.getParameters with tid and channel_id.
 * The returned collection goes under "params" in one ResultObjectImpl, alongside "country" and
 * "language". Service failures are logged and sent back through writeErrorMessage.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetParameterAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    ResultObject resultObject = null;
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    try {
      // This is read directly from the servlet request rather than from reqParams, which the other
      // actions use.
      String component = req.getParameter("jrd_component");
      Result result = WRS.getParameters(tid, channel_id, component);

      if (!result.isOK()) {
        WRException e = result.getException();
        Logger.logE(e);
        return writeErrorMessage(resp, e, locale);
      }

      // The cast checks that the service returned a JCollection, although the variable is only
      // declared as a ResultObject.
      resultObject = (JCollection) result.getResultObject();

    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(resp, e, locale);
    }

    // The parameter collection sits under "params", and the user's country and language are added
    // to the same object as sibling entries.
    ResultObject sendObject = new ResultObjectImpl("params", resultObject);
    ((ResultObjectImpl) sendObject).put("country", user.getCountry());
    ((ResultObjectImpl) sendObject).put("language", user.getLanguage());

    return writeMessage(resp, new Message(sendObject, locale));
  }

}
