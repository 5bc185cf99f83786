/*
 * Closes every open dashboard in the session by listing each child of the "dashboard" virtual
 * folder, unlinking it by name and destroying what was removed; the result is always empty.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.vfs.VFile;

import java.util.Iterator;
import java.util.List;

public class CloseAllDashboardsAction extends AbstractAction {
  protected ActionResult _doAction(ActionParameter actionParam) {
    List list = null;

    VFile dsbFile = proc.getFile("dashboard");
    // closeall, dispose memvfiles.
    list = dsbFile.listFiles(null);
    for (Iterator it = list.iterator(); it.hasNext();) {
      VFile file = (VFile) it.next();
      // delete hands back the detached child, or null when nothing was removed, so destroy runs
      // only on a real file.
      VFile memFile = dsbFile.delete(file.getName());
      if (memFile != null) memFile.destroy();
    }

    ActionResult result = new ActionResultImpl();
    return result;
  }// end _doAction

}
