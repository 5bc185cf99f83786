/*
 * Maps an action name straight to a simple class name, e.g. "SetActiveDSBAction" gives
 * service.action.SetActiveDSBAction on the service side.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionFactory;

/**
 * The factory of the dashboard module ("dash"), for both sides: in the service an action is a
 * class of service.action; in the client it is a class of client.action, and an action the client
 * has no class for is forwarded to the service by the client's ForwardAction.
 */
public final class DashboardActionFactory extends ActionFactory {

  private static final String SERVICE = "com.mirevo.web.modules.dashboard.service.action.";
  private static final String CLIENT = "com.mirevo.web.modules.dashboard.client.action.";

  protected String getActionClassName(ActionEnv env) {
    String name = env.getActionName();
    // Only the service environment is an ActionEnvImpl; a missing service class then comes out as
    // WRException 524289 from createAction.
    if (env instanceof com.mirevo.web.service.ActionEnvImpl) return SERVICE + name;
    try {
      // Probing with Class.forName lets the client fall back to forwarding instead of failing.
      Class.forName(CLIENT + name);
      return CLIENT + name;
    } catch (ClassNotFoundException e) {
      return CLIENT + "ForwardAction";
    }
  }
}
