/*
 * Calls doAction0 unqualified, so a subclass that overrides doAction0 changes what this action
 * does.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class RunReportAction extends AbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    return doAction0(req, res);
  }
}
