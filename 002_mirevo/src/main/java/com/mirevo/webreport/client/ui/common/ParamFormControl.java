package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * This class contains all child ui components related
 * to parameters form control panel.
 *
 */
public class ParamFormControl extends BaseUIModel {
  private String uiPrefix = "PFC_";

  public Label labTarget;
  public Label labCurRpt;
  public Label labOtherRpt;
  public Label labSelectParams;
  public Label labParamInfo;
  public Label labSubBtn;

  /**
   * Becomes true only after a build that returns normally; it is never reset, so the elements are
   * built once.
   */
  private boolean uiBuilt = false;

  /**
   *  Constructor
   *
   *  @param environment  Indicates the ActionEnv
   */
  public ParamFormControl(ActionEnv environment) throws WRException {
    super(ParamFormControl.class.getName());
    init(environment);
  }

  private void ensureUIBuilt() {
    if (uiBuilt) {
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
    // Always null; callers must handle a null result.
    return null;
  }
  
  /**
   * Override refresh()
   * 
   */
  public void refresh() {
    // Builds on the first call only, then rebinds on each call.
    ensureUIBuilt();
    bindsUIElements(true);
  }
}
