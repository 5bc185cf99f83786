/*
 * Returns a tree of server resources for the current user. After the environment check, jrd_objdef
 * is parsed into a TreeDef, which supplies path, filter, recursion flag and permission. These four
 * values and the user's ID go to WRS.getServerResourceTree. The returned JNode is written
 * directly. A parse failure gives error 196610, and service failures are logged and written back.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.JNode;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.TreeDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetServerResourceTreeAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(resp, e, locale);
    }

    TreeDef treeDef = null;
    // objdef is read without a presence check and passed straight to TreeDef.parse.
    String objdef = (String) reqParams.get("jrd_objdef");
    try {
      treeDef = TreeDef.parse(objdef);
    } catch (JSONException e) {
      WRException wre = new WRException(196610, e);
      Logger.logE(wre);
      return writeErrorMessage(resp, wre, locale);
    }

    ResultObject resultObject = null;

    try {
      // Only the user ID and the four TreeDef values are used; tid and channel_id play no part in
      // this lookup.
      Result result = WRS.getServerResourceTree(user.getUserID(), treeDef.getPath(), treeDef.getFilter(), treeDef.isRecursive(), treeDef.getPermission());

      if (!result.isOK()) {
        WRException e = result.getException();
        Logger.logE(e);
        return writeErrorMessage(resp, e, locale);
      }

      // The cast checks that the tree's root came back as a JNode; it is sent without JSON
      // conversion in this action.
      resultObject = (JNode) result.getResultObject();

    } catch (WRException e) {
      Logger.logE(e);
      return super.writeErrorMessage(resp, e, locale);
    }

    return writeMessage(resp, new Message(resultObject, locale));
  }

}
