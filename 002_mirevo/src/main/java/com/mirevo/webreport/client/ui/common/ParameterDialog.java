package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * This class contains all child ui components related
 * to parameters dialog.
 *
 */
public class ParameterDialog extends BaseUIModel {
  /**
   * Stays false until the build completes, so refresh keeps trying to build until it succeeds.
   */
  private boolean uiBuilt = false;

  /**
   *  Constructor
   *
   *  @param environment  Indicates the ActionEnv
   */
  public ParameterDialog(ActionEnv environment) throws WRException {
    super(ParameterDialog.class.getName());
    // Unlike some sibling models, this constructor calls init with the environment.
    init(environment);
  }

  private void ensureUIBuilt() {
    if(uiBuilt) {
      return;
    }
    String prefix = "paramedialog_";
    buildUIElements(prefix, null, true);
    uiBuilt = true;
  }

  /**
   * Override refresh()
   *
   */
  public void refresh() throws WRException {
    // The build happens once; binding repeats on every refresh.
    ensureUIBuilt();
    bindsUIElements(true);
  }

  /**
   * Get the json data for the whole model
   *
   * @return The json data for the whole model
   */
  public JSONObject getJSONData() throws WRException {
    // nothing to do here
    return null;
  }
}
