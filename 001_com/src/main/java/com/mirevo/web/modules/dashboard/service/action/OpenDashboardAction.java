/*
 * Loads a dashboard into the session from a resource definition and returns a new session id for
 * it under "dsbid". A NEWDASHBD resource becomes a blank dashboard; any other is fetched through
 * DashboardProvider for the current user. As in the create action, the dashboard is stored as
 * "dsbObject" in an in-memory folder named by a fresh id. That folder also records the open
 * position in "__order__" and gets a host-backed "temp" folder. For stored resources, the contents
 * of the folder holding the resource's real file are then copied into that temp folder.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DesignerAPI;
import com.mirevo.web.modules.dashboard.service.util.DashboardProvider;
import com.mirevo.web.modules.dashboard.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;
import java.io.IOException;

/*
 * 此Action，用来装载一个Dashboard
 */
public class OpenDashboardAction extends AbstractAction {
  protected ActionResultImpl _doAction(ActionParameter actionParam) {
    ActionResultImpl result = null;

    // Get parameters
    Object obj = actionParam.getParameter("jrd_dsbres");
    // The resource definition is required; without it nothing is created and error 524293 is
    // returned.
    if (obj == null) {
      return new ActionResultImpl(new WRException(524293, "jrd_dsbresis null."));
    }
    ResourceDef resDef = null;
    try {
      if (obj instanceof JSONObject) {
        resDef = ResourceDef.parse((JSONObject) obj);
      } else if (obj instanceof String) {
        resDef = ResourceDef.parse((String) obj);
      } else {
        resDef = (ResourceDef) obj;
      }
    } catch (JSONException je) {
      WRException wr = new WRException(196610, je);
      Logger.logE(wr);
      return new ActionResultImpl(wr);
    }

    Dashboard dash = null;
    VFile dsbFile = null;
    dsbFile = proc.getFile("dashboard");
    dash = null;
    if (resDef.getType() == ResourceTypes.NEWDASHBD.intType()) {
      dash = DesignerAPI.createDashboard();
    } else {
      DashboardProvider dashboardProvider = DashboardProvider.getInstance();
      try {
        dash = dashboardProvider.getDashboard(resDef, E.getUserInfo().getUserID());
      } catch (WRException e1) {
        Logger.logE(e1);
        return new ActionResultImpl(e1);
      }
    }
    // The resource definition, a new unique id, a name taken from the resource path and the active
    // flag overwrite what the loaded dashboard carried. Opening the same resource twice therefore
    // gives two separate session entries.
    dash.setResourceDef(resDef);
    String dsbid = Tools.getUniqueID().toString();
    dash.setId(dsbid);
    dash.setName(FileUtil.getFileNameWithoutSuffix(resDef.getPath()));
    dash.setActive(true);

    // The count is taken before the new folder is added, so with three dashboards open this one
    // gets order 3.
    int order = dsbFile.listFiles(null).size();
    VFile memFile = new MemvDir(dsbFile, dsbid);
    memFile.setAttribute("dsbObject", dash);
    memFile.setAttribute("__order__", order);

    String fileName = ResourceKit.getDTempPath(E.getPID().toString(), dsbid);
    HostDir hostDir = new HostDir(memFile, "temp", new File(fileName));

    // An IOException during the copy is returned as error 65537, but the in-memory entry created
    // above stays registered in the dashboard folder.
    if (resDef.getType() != ResourceTypes.NEWDASHBD.intType()) {
      try {
        FileUtil.copyPath(FileUtil.getFilePath(resDef.getRealPath()), hostDir.getRealFile().getAbsolutePath(), null);
      } catch (IOException e) {
        WRException wr = new WRException(65537, e);
        Logger.logE(wr);
        return new ActionResultImpl(wr);
      }
    }
    KVMapDef dsbid_result = new KVMapDef();
    dsbid_result.put("dsbid", dsbid);
    result = new ActionResultImpl(dsbid_result);

    return result;
  }// end _doAction

}
