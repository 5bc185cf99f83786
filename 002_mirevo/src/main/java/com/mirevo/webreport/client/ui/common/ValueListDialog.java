package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * This class contains all child ui components related
 * to value list dialog.
 *
 */
public class ValueListDialog extends BaseUIModel {
  private String uiPrefix = "valuelist_";
  /**
   * Stays false until buildUIElements returns, so a failed build is attempted again on the next
   * refresh.
   */
  private boolean uiBuilt = false;

  public Label labValueTip;
  public Label labFields;
  public Label labValues;
  public Label labChosen;
  public Label labGoto;
  public Label labNumTip;

  public Button btnAdd;
  public Button btnEdit;
  public Button btnDel;
  public Button btnGet;
  public Button btnPrev;
  public Button btnNext;

  /**
   *  Constructor
   *
   *  @param environment  Indicates the ActionEnv
   */
  public ValueListDialog(ActionEnv environment) throws WRException {
    super(ValueListDialog.class.getName());
    // Initialises the base model with the environment before any refresh.
    super.init(environment);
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
    // Always null; there is no model data to send.
    return null;
  }

  /**
   * Override refresh()
   *
   */
  public void refresh() {
    // The first call builds the elements; each call rebinds them.
    ensureUIBuilt();
    bindsUIElements(true);
  }

}
