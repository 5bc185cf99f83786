/*
 * Registers a dashboard in the session's "dashboard" folder and returns its generated id under the
 * key "dsbid". The dashboard comes from a supplied definition or is a fresh blank one. It is
 * stored as the "dsbObject" attribute of a new in-memory folder named by the id. That folder also
 * gets "__order__" and a host-backed "temp" subfolder under a per-process temp path. The close,
 * save and image actions later find it as "dashboard/<id>".
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.DesignerAPI;
import com.mirevo.web.modules.dashboard.service.util.ResourceKit;
import com.mirevo.web.modules.dashboard.service.util.SvrResourceKit;
import com.mirevo.web.util.Counter;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

import java.io.File;

public class CreateDashboardAction extends AbstractAction {
  protected ActionResult _doAction(ActionParameter actionParam) {
    ActionResult result = null;
    // Get proc
    VFile dsbFile = proc.getFile("dashboard");

    // Get parameters
    Dashboard dash = null;
    Object obj = null;
    obj = actionParam.getParameter("jrd_dsbdef");
    if (obj != null) {
      if (obj instanceof JSONObject) {
        try {
          dash = Dashboard.parse((JSONObject) obj);
        } catch (JSONException je) {
          // A definition that fails to parse returns error 196610 before anything is added to the
          // session folder.
          result = new ActionResultImpl(new WRException(196610, je));
          return result;
        }
      } else {
        dash = (Dashboard) obj;
      }
    } else {
      // A blank dashboard takes its name from the counter kept on the folder, so an addRef result
      // of 3 gives "Dashboard 3".
      Counter dsbCounter = (Counter) dsbFile.getAttribute("dsbCounter");
      dash = DesignerAPI.createDashboard();
      dash.setActive(true);
      dash.setName("Dashboard " + dsbCounter.addRef().toString());
    }

    String dsbid = Tools.getUniqueID().toString();
    dash.setId(dsbid);

    String myRptName = SvrResourceKit.getMyReportName(E.getUserInfo().getUserID(), dash.getName());
    dash.setResourceDef(new ResourceDef(myRptName, -1, false, ResourceTypes.NEWDASHBD.intType()));

    // Children are counted before the new folder is added, so positions start at zero; with two
    // dashboards open, the new one gets order 2.
    int order = dsbFile.listFiles(null).size();
    VFile memFile = new MemvDir(dsbFile, dash.getId());
    memFile.setAttribute("dsbObject", dash);
    memFile.setAttribute("__order__", order);

    String fileName = ResourceKit.getDTempPath(E.getPID().toString(), dsbid);
    HostDir hostDir = new HostDir(memFile, "temp", new File(fileName));

    KVMapDef dsbid_result = new KVMapDef();
    dsbid_result.put("dsbid", dsbid);

    result = new ActionResultImpl(dsbid_result);

    return result;
  }// end _doAction

}
