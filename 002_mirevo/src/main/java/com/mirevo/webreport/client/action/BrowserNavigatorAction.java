package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Handles browsing the report with the navigation bar by passing the request
 * to the WebReport service.
 */
public final class BrowserNavigatorAction extends AbstractAction {

  public BrowserNavigatorAction() {
  }

  /**
   * Relies on doAction0 for the window check, the service call and result writing.
   */
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    return super.doAction0(req, res);
  }
}
