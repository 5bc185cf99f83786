/*
 * Checks the window environment, then cancels the task registered under the window ID with the
 * task manager. It answers with an empty result, or with the error message if the window check
 * fails.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.util.concurrent.TaskManager;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class CancelCloseAction extends AbstractAction {

  public CancelCloseAction() {
  }
  
  @Override
  public int doAction(ServletRequest req, ServletResponse res) {
    try {
      checkActionEnv(req);
    } catch (WRException e) {
      return writeErrorMessage(res, e, locale);
    }

    TaskManager tm = super.getTaskManager();
    tm.cancelTask(tid);
    
    return super.writeResultMessage(res, new ResultImpl(), locale);
  }
}
