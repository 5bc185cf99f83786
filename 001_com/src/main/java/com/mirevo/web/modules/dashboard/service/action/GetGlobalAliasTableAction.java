/*
 * Wraps ResourceKit.getGlobalAliasTable() in an action result without reading any request
 * parameter or user information.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.modules.dashboard.service.util.ResourceKit;

/**
 *
 * @remarks 获得加载数据源时，返回的全局列表。
 *
 */
public final class GetGlobalAliasTableAction extends AbstractAction {
  protected ActionResult _doAction(ActionParameter param) {
    ActionResultImpl result = new ActionResultImpl();
    result.setResultObject(ResourceKit.getGlobalAliasTable());
    return result;
  }// end _doAction
}
