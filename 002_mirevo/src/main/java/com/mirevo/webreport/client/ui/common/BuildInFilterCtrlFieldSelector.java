/*
 * Provides the labels for the built-in filter control's field selector, using the "prop_" prefix.
 * The constructor calls init, and the first refresh builds the elements once before every refresh
 * binds them.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class BuildInFilterCtrlFieldSelector extends BaseUIModel {
  private String prefix = "prop_";
  private boolean initialized = false;

  public Label labFilterOn;

  public BuildInFilterCtrlFieldSelector(ActionEnv actionEnv)
    throws WRException {
    super(BuildInFilterCtrlFieldSelector.class.getName());
    init(actionEnv);
  }

  /**
   * Runs once; later refresh calls skip straight to binding.
   */
  private void initUIElements() {
    if(initialized)return;
    buildUIElements(prefix, null, true);
    initialized = true;
  }

  public JSONObject getJSONData() {
    return null;
  }

  public void refresh() {
    initUIElements();

    bindsUIElements(true);
  }
}
