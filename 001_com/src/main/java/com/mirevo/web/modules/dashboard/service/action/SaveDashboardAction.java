/*
 * Saves an open dashboard to the target folder given by a SaveAsDef after checking that the user
 * may write there. Both the dashboard and the save definition are required, and each may come as a
 * JSON object, a JSON string or a ready object. The session entry "dashboard/<jrd_dsbid>" has its
 * "dsbObject" cleared during the save and restored to the old value on failure. On success it is
 * replaced by the saved dashboard carrying the session id. The temp folder's real path and the id
 * are passed to ResourceKit.saveAsDashboard.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.SaveAsDef;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.VFile;

import jet.server.api.Permissions;

/*
 * 按照预定义方式保存Dashboard
 */
public class SaveDashboardAction extends AbstractAction {

  protected ActionResultImpl _doAction(ActionParameter actionParam) {
    ActionResultImpl result = null;

    // Get parameters
    Object obj1 = actionParam.getParameter("jrd_dsbdef");
    if (obj1 == null) {
      return new ActionResultImpl(new WRException(524293, "jrd_dsbdefis null."));
    }
    Object obj2 = actionParam.getParameter("jrd_savedef");
    if (obj2 == null) {
      return new ActionResultImpl(new WRException(524293, "jrd_savedefis null."));
    }
    Dashboard dash = null;
    try {
      if (obj1 instanceof JSONObject) {
        dash = Dashboard.parse((JSONObject) obj1);
      } else if (obj1 instanceof String) {
        dash = Dashboard.parse(new JSONObject((String) obj1));
      } else {
        dash = (Dashboard) obj1;
      }
    } catch (JSONException je) {
      return new ActionResultImpl(new WRException(196610, je));
    }

    SaveAsDef saveDef = null;
    try {
      if (obj2 instanceof JSONObject) {
        saveDef = SaveAsDef.parse((JSONObject) obj2);
      } else if (obj2 instanceof String) {
        saveDef = SaveAsDef.parse((String) obj2);
      } else {
        saveDef = (SaveAsDef) obj2;
      }
    } catch (JSONException je) {
      return new ActionResultImpl(new WRException(196610, je));
    }
    String username = E.getUserInfo().getUserID();

    String myRptPath = saveDef.getTargetFolder();
    // Permission is checked before any session state changes, so a refusal with error 262150
    // leaves the open dashboard untouched.
    if (!ResourceKit.checkPermission(myRptPath, username, Permissions.P_WRITE)) {
      return new ActionResultImpl(new WRException(262150));
    }

    String dsbid = (String) actionParam.getParameter("jrd_dsbid");
    String dsbFolder = "dashboard/" + dsbid;
    VFile dsbFile = proc.getFile(dsbFolder);
    // Remove dsb object from memfile
    Object oldDsb = dsbFile.getAttribute("dsbObject");
    // While the save runs, the entry holds no dashboard; the catch below puts the previous object
    // back so a failed save does not lose it.
    dsbFile.setAttribute("dsbObject", null);
    HostDir temp_dir = (HostDir) dsbFile.getFile("temp");

    try {
      ResourceKit.saveAsDashboard(username, saveDef, dash, temp_dir.getRealFile().getAbsolutePath(), dsbid);
    } catch (WRException wr) {
      Logger.logE(wr);
      dsbFile.setAttribute("dsbObject", oldDsb);
      return new ActionResultImpl(wr);
    }

    // success, update memfiles
    proc.getFile("dashboard");
    // Setting the session id before storing keeps the object's id equal to its folder name, as the
    // create and open actions do.
    dash.setId(dsbid);

    dsbFile.setAttribute("dsbObject", dash);

    // The success result carries the process id and module name rather than the dashboard id.
    result = new ActionResultImpl(E.getPID().toString(), E.getModuleName());
    return result;
  }// end _doAction
}
