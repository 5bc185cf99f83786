/*
 * Copies an image named in an image definition into the temp folder of an open dashboard. The
 * definition may arrive as a JSON object, a JSON string or an ImageDef. The dashboard is looked up
 * by "jrd_dsbid" under the process's "dashboard" folder, whose "temp" child the create and open
 * actions build as a host directory. Parse failures, ResourceKit errors and other exceptions are
 * each logged and returned as error results.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ImageDef;
import com.mirevo.web.modules.dashboard.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;

/*
 * 插入任意客户端图片到Dashboard图片文件夹
 */
public final class InsertImageAction extends AbstractAction {

  protected ActionResult _doAction(ActionParameter actionParam) {
    ActionResult result = null;

    Object obj = actionParam.getParameter("jrd_objdef");
    if (obj == null) {
      return new ActionResultImpl(new WRException(524293, "jrd_objdefis null."));
    }
    ImageDef objDef = null;
    try {
      if (obj instanceof JSONObject) {
        objDef = ImageDef.parse((JSONObject) obj);
      } else if (obj instanceof String) {
        objDef = ImageDef.parse((String) obj);
      } else {
        objDef = (ImageDef) obj;
      }
    } catch (JSONException je) {
      WRException wr = new WRException(196610, je);
      Logger.logE(wr);
      return new ActionResultImpl(wr);
    }

    String imageName = objDef.getImageName();
    int type = objDef.getType();
    String dsbid = (String) actionParam.getParameter("jrd_dsbid");
    try {
      // Only image types 0 and 2 cause a copy; any other type returns success without touching
      // files.
      if (type == 0 || type == 2) {
        String dsbFolder = "dashboard/" + dsbid + "/temp";
        // The cast relies on the temp child being host-backed, which is what provides a real
        // directory path to copy into.
        HostDir temp_dir = (HostDir) proc.getFile(dsbFolder);
        String tempPath = temp_dir.getRealFile().getAbsolutePath();

        ResourceKit.copyResource2DashboardFolder(E.getUserInfo().getUserID(), imageName, tempPath);
      }
    } catch (WRException e) {
      Logger.logE(e);
      return new ActionResultImpl(e);
    } catch (Exception e1) {
      WRException ex = new WRException(262155, e1);
      Logger.logE(ex);
      return new ActionResultImpl(ex);
    }

    result = new ActionResultImpl();

    return result;
  }// end _doAction

}
