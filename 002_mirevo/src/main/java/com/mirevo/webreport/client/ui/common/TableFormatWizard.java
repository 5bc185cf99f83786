/*
 * Table-formatting wizard that passes the environment, the fixed "Table" string and its own class
 * name to the re-enter wizard base, and adds nothing else.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.wizzard.WrptWizard4ReEnter;

/**
 * This class represents Table formatting wizard.
 *
 */
public class TableFormatWizard extends WrptWizard4ReEnter {

  /**
   * Constructor
   *
   */
  public TableFormatWizard(ActionEnv environment) throws WRException {
    super(environment, "Table", TableFormatWizard.class.getName());
  }
}
