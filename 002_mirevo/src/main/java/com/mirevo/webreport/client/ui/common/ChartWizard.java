/*
 * Sets up the chart insertion wizard by passing "Chart" and this class name to InsertingWizzard.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;

public class ChartWizard extends InsertingWizzard {
  public ChartWizard(ActionEnv actionEnv) throws WRException {
    super(actionEnv, "Chart", ChartWizard.class.getName());
  }
}
