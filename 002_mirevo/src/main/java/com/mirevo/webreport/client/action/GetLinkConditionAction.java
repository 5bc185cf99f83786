/*
 * Handles its request entirely by delegating to the inherited doAction0, adding nothing of its
 * own.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetLinkConditionAction extends AbstractAction {

  public int doAction(ServletRequest req, ServletResponse resp) {
    return doAction0(req, resp);
  }
}
