/*
 * Reads the current user's "jrd_resext" preference from the report server's preference manager and
 * returns it parsed as a ResourceExt.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceExt;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.json.JSONException;

/**
 *
 * @remarks Returns the resource extension stored in the user's preferences.
 *
 */
public final class GetLastSessionAction extends AbstractAction {
  protected ActionResult _doAction(ActionParameter param) {
    // Get proc
    String username = E.getUserInfo().getUserID();
    String sessionStr = ServiceContext.getInstance().getJRRptServer().getUserPreferenceManager()
        .get(username, "jrd_resext");

    ActionResult result = null;
    // A user with no stored preference gets a default ResourceExt instead of an error.
    if (sessionStr == null) {
      result = new ActionResultImpl(new ResourceExt());
    } else {
      // A stored string that fails to parse is logged and returned as error 196610, the same code
      // the other actions use for JSON parse failures.
      try {
        result = new ActionResultImpl(ResourceExt.parse(sessionStr));
      } catch (JSONException je) {
        WRException wr = new WRException(196610, je);
        Logger.logE(wr);
        result = new ActionResultImpl(wr);
      }
    }
    return result;
  }// end _doAction
}
