package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.vfs.VFile;

import java.util.Iterator;

/**
 * Makes the open dashboard jrd_dsbid the active one and every other open dashboard inactive.
 */
public final class SetActiveDSBAction extends AbstractAction {
  protected ActionResult _doAction(ActionParameter actionParam) {
    String dsbid = (String) actionParam.getParameter("jrd_dsbid");

    VFile dsbFile = proc.getFile("dashboard");
    for (Iterator it = dsbFile.listFiles(null).iterator(); it.hasNext();) {
      VFile file = (VFile) it.next();
      Dashboard dash = (Dashboard) file.getAttribute("dsbObject");
      if (dash != null) dash.setActive(file.getName().equals(dsbid));
    }

    return new ActionResultImpl();
  }
}
