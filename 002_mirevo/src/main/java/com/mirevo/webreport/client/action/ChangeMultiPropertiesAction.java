/*
 * Sends its request through doAction0: environment check, WebReport service call, then result or
 * error message.
 */
package com.mirevo.webreport.client.action;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class ChangeMultiPropertiesAction extends AbstractAction {

  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    return super.doAction0(req, res);
  }
}
