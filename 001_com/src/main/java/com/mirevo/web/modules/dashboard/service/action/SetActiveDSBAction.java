/*
 * Walks the dashboard folder of the process, which init has made sure exists, and sets each
 * dashboard's active flag by comparing its folder name with the requested id.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Makes the open dashboard jrd_dsbid the active one and every other open dashboard inactive.
 * Answers the ids of the open dashboards in the order they were opened (dsbids) and the active
 * one (dsbid): the answer of RunDSBAppAction, whose last step this is.
 */
public final class SetActiveDSBAction extends AbstractAction {
  protected ActionResult _doAction(ActionParameter actionParam) {
    String dsbid = (String) actionParam.getParameter("jrd_dsbid");
    List ids = new ArrayList();

    VFile dsbFile = proc.getFile("dashboard");
    for (Iterator it = dsbFile.listFiles(null).iterator(); it.hasNext();) {
      VFile file = (VFile) it.next();
      Dashboard dash = (Dashboard) file.getAttribute("dsbObject");
      // Folders without a "dsbObject" are neither changed nor listed.
      if (dash != null) {
        // An id that matches no folder, or a missing id, leaves every dashboard inactive but is
        // still answered as dsbid.
        dash.setActive(file.getName().equals(dsbid));
        ids.add(file.getName());
      }
    }

    KVMapDef result = new KVMapDef();
    // The list is written as a JSON array.
    result.put("dsbids", ids);
    result.put("dsbid", dsbid);
    return new ActionResultImpl(result);
  }
}
