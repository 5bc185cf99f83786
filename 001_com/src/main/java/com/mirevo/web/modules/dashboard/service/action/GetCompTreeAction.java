/*
 * Returns the component tree for the current user from ResourceKit.getLCTree, using the
 * "jrd_path", "jrd_recursive" and "jrd_treetype" parameters. The recursive and tree type values
 * are unboxed directly, so both must be supplied.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.dashboard.service.util.ResourceKit;

public class GetCompTreeAction extends AbstractAction {
  protected ActionResult _doAction(ActionParameter actionParam) {
    ActionResultImpl result = new ActionResultImpl();
    String path = (String) actionParam.getParameter("jrd_path");
    boolean recursive = ((Boolean) actionParam.getParameter("jrd_recursive")).booleanValue();
    int treeType = ((Integer) actionParam.getParameter("jrd_treetype")).intValue();
    String username = E.getUserInfo().getUserID();
    result.setResultObject(ResourceKit.getLCTree(username, path, recursive, treeType));

    return result;
  }
}
