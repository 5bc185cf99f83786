/*
 * Provides the component picker dialog under the "compicker_" prefix. initUI builds its elements
 * once and refresh binds them each time.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.util.json.JSONObject;

public class ComponentPickerDialog extends BaseUIModel {
  private String prefix = "compicker_";

  private boolean initialized = false;

  public ComponentPickerDialog(ActionEnv actionEnv) throws WRException {
    super(ComponentPickerDialog.class.getName());
    this.env = actionEnv;
  }

  public JSONObject getJSONData() {
    return null;
  }

  /**
   * Public and idempotent, so callers may build the elements before refresh without a second
   * build.
   */
  public void initUI() {
    if(initialized)return;

    super.buildUIElements(prefix, null, true);
    initialized = true;
  }

  public void refresh() {
    initUI();

    bindsUIElements(true);
  }
}
