package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Action;

import javax.servlet.ServletContext;

/**
 * A unified factory method to deal with a particular action in an appropriate
 * manner.
 */
public final class ActionFactory {
  private static String packagePrefix;
  static {
    String name = ActionFactory.class.getName();
    packagePrefix = name.substring(0, name.lastIndexOf(".") + 1);
  }

  /**
   * Resolves name within this package, so ApplyStyleAction loads
   * com.mirevo.webreport.client.action.ApplyStyleAction. The new instance is initialized with
   * name.
   */
  public static Action createAction(String name, ServletContext sc) throws WRException {
    String a = packagePrefix + name;
    Class c = null;
    try {
      c = Class.forName(a);
    } catch (ClassNotFoundException e) {
      // An unknown name and a failed instantiation or cast are reported with different error
      // codes.
      throw new WRException(524289, e);
    }
    try {
      Action act = (Action)c.newInstance();
      act.init(name, sc);
      return act;
    } catch (Exception e) {
      throw new WRException(1, e);
    }
  }
}
