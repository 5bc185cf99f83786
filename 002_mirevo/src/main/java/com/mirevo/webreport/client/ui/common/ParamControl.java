package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * This class contains all child ui components related
 * to parameters control panel.
 *
 */
public class ParamControl extends BaseUIModel {
  private String uiPrefix = "paramcontrol_";
  /**
   * Set only after buildUIElements returns, so a build that throws is retried on the next refresh.
   */
  private boolean uiBuilt = false;

  public Label labSelectParam;

  /**
   *  Constructor
   *
   *  @param environment  Indicates the ActionEnv
   */
  public ParamControl(ActionEnv environment) throws WRException {
    super(ParamControl.class.getName());
    super.init(environment);
  }

  private void ensureUIBuilt() {
    if(uiBuilt) {
      return;
    }
    buildUIElements(uiPrefix, null, true);
    uiBuilt = true;
  }

  /**
   * Get the json data for the whole model
   *
   * @return The json data for the whole model
   */
  public JSONObject getJSONData() {
    // Always null; this model sends no JSON data.
    return null;
  }

  /**
   * Override refresh()
   *
   */
  public void refresh() {
    // The first call builds the elements; every call rebinds them.
    ensureUIBuilt();
    bindsUIElements(true);
  }
  
}
