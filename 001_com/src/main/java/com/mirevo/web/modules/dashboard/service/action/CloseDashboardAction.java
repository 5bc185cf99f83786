/*
 * Closes one dashboard by removing the child named by the "jrd_dsbid" parameter from the process's
 * "dashboard" folder and destroying it if one was found; the result is always empty.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.vfs.VFile;

public class CloseDashboardAction extends AbstractAction {
  protected ActionResultImpl _doAction(ActionParameter actionParam) {
    ActionResultImpl result = null;

    // Get parameters
    String dsbid = (String) actionParam.getParameter("jrd_dsbid");

    // Get proc
    VFile dsbFile = proc.delete("dashboard/" + dsbid);
    if (dsbFile != null) dsbFile.destroy();

    result = new ActionResultImpl();
    return result;
  }// end _doAction

}
