/*
 * Sets up the re-enterable wizard for chart formatting by passing the "Chart" type and this class
 * name to WrptWizard4ReEnter.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.wizzard.WrptWizard4ReEnter;

public class ChartFormatWizard extends WrptWizard4ReEnter {
  public ChartFormatWizard(ActionEnv actionEnv) throws WRException {
    super(actionEnv, "Chart", ChartFormatWizard.class.getName());
  }
}
