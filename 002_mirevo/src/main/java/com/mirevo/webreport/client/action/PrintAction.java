/*
 * All handling comes from the inherited doAction0, whose result is passed straight back unchanged.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class PrintAction extends AbstractAction {
  public int doAction(ServletRequest req, ServletResponse res) {
    return super.doAction0(req, res);
  }
}
