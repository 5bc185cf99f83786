/*
 * Provides the filter dialog's labels and buttons under the "filter_" prefix, including controls
 * to add, delete, group, reorder, and switch between basic and advanced mode. The constructor
 * calls init, and refresh builds all elements once, then binds them.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class DialogFilter extends BaseUIModel {
  private String prefix = "filter_";

  private boolean initialized = false;

  public Label filterLabel;
  public Label expLabel;
  public Label inspector;
  public Label applyTo;

  public Button btnAdd;
  public Button btnDelete;
  public Button btnGroup;
  public Button btnUnGroup;
  public Button btnUp;
  public Button btnDown;

  //advanced filter controls
  public Button btnAdvanced;
  public Button btnBasic;

  public DialogFilter(ActionEnv actionEnv) throws WRException {
    super(DialogFilter.class.getName());
    init(actionEnv);
  }

  /**
   * Idempotent; every public label and button field is filled by this single buildUIElements call.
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
