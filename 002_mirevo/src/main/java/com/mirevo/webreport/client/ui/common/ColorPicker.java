/*
 * Supplies the color picker's labels under the "colorpicker_" prefix. The constructor only stores
 * env, and each refresh builds the elements on first use, then binds them.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class ColorPicker extends BaseUIModel {
  private String prefix = "colorpicker_";

  public Label swatch;
  public Label picker;
  public Label swatchTip;
  public Label newColor;
  public Label curColor;

  private boolean initialized = false;

  /**
   * Stores env without calling init; elements are built lazily in refresh.
   */
  public ColorPicker(ActionEnv actionEnv) throws WRException {
    super(ColorPicker.class.getName());
    this.env = actionEnv;
  }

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
