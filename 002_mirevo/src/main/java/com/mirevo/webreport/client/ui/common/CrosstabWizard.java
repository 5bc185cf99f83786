package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;

public class CrosstabWizard extends InsertingWizzard {
  public CrosstabWizard(ActionEnv actionEnv) throws WRException {
    super(actionEnv, "Crosstab", CrosstabWizard.class.getName());
  }
}
