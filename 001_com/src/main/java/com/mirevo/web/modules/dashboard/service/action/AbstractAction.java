/*
 * Runs the common frame of every service dashboard action. init stores the environment and its
 * process and prepares the dashboard folder. doAction wraps the subclass's _doAction with timing
 * and trace logging and stores its result on the environment. init must come before doAction,
 * since both rely on E and proc.
 */
package com.mirevo.web.modules.dashboard.service.action;

import com.mirevo.web.Action;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.service.ActionEnvImpl;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Counter;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;

/**
 * Base class of the dashboard actions of the service. An action works on the process of the
 * environment, whose folder "dashboard" holds one folder per open dashboard; the folder is made,
 * with its counter of new dashboards ("dsbCounter"), when the process has none. The result of
 * {@link #_doAction(ActionParameter)} is left on the environment for the service to return.
 */
public abstract class AbstractAction implements Action {
  protected ActionEnv E;
  protected com.mirevo.web.vfs.Process proc;
  private long start;

  public void init(ActionEnv env) {
    E = env;
    proc = (com.mirevo.web.vfs.Process) env.getAttribute("Process");
    // The check and the making run under the process lock, so two actions starting together on one
    // process do not both make the folder.
    synchronized (proc) {
      if (proc.getFile("dashboard") == null) {
        VFile dsbFile = new MemvDir(proc, "dashboard");
        dsbFile.setAttribute("dsbCounter", new Counter());
      }
    }
  }

  public void beforeAction() {
    start = System.currentTimeMillis();
    if (Logger.T) Logger.logT("B-0-" + E.getActionName() + " pid=" + E.getPID());
  }

  public void afterAction(int result) {
    if (Logger.T) {
      Logger.logT("A-" + Integer.toHexString(result) + "-" + E.getActionName() + " pid=" + E.getPID()
          + " cost=" + (System.currentTimeMillis() - start));
    }
  }

  public int doAction() {
    beforeAction();
    // The result is stored on the environment before afterAction runs, and its code is returned;
    // e.g. 524289 is traced as "A-80001-".
    ActionResult result = _doAction(E.getActionParameter());
    ((ActionEnvImpl) E).setResult(result);
    afterAction(result.getErrorCode());
    return result.getErrorCode();
  }

  protected abstract ActionResult _doAction(ActionParameter actionParam);
}
