/*
 * Table-inserting wizard that passes the environment, "Table" and its class name to
 * InsertingWizzard.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;

/**
 * This class represents TableWizard
 *
 */
public class TableWizard extends InsertingWizzard {

  public TableWizard(ActionEnv environment) throws WRException {
    super(environment, "Table", TableWizard.class.getName());
  }
}
