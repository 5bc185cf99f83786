/*
 * Saves the user's profile from the session's "dashboard" folder through
 * ResourceKit.saveUserProfile.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.dashboard.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.vfs.VFile;

public final class SaveDSBAppAction extends AbstractAction {
  protected ActionResult _doAction(ActionParameter actionParam) {
    ActionResultImpl result = null;
    // Get proc
    VFile dsbFile = proc.getFile("dashboard");
    try {
      ResourceKit.saveUserProfile(E.getUserInfo().getUserID(), dsbFile);
    } catch (WRException e) {
      Logger.logE(e);
    }
    result = new ActionResultImpl();
    return result;
  }
}
