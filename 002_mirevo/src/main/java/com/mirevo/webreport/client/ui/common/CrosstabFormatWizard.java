package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.wizzard.WrptWizard4ReEnter;

public class CrosstabFormatWizard extends WrptWizard4ReEnter {
  public CrosstabFormatWizard(ActionEnv actionEnv) throws WRException {
    super(actionEnv, "Crosstab", CrosstabFormatWizard.class.getName());
  }
}
