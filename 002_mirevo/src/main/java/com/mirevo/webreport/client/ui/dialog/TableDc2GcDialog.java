/*
 * Dialog model for the page that turns a detail column into a group. The constructor hands the
 * ActionEnv to init. The first refresh builds the elements under "dc2gc_" and checks the
 * group-header radio, and every refresh binds the elements again. getJSONData returns null.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Dialog to turn a detail column of a table into a group, choosing where the group name goes (0,
 * the default: the group header; 1: the column). The page posts TableDetailToGroupAction.
 */
public class TableDc2GcDialog extends BaseUIModel {
  /**
   * Guards initUIElements, so the default radio is checked only once; later refreshes do not check
   * it again.
   */
  private boolean initialized = false;

  public Label labColumn;
  public Label labLocation;
  public Radio radGroupHeader;
  public Radio radColumn;

  public TableDc2GcDialog(ActionEnv actionEnv) throws WRException {
    super(TableDc2GcDialog.class.getName());
    super.init(actionEnv);
  }

  private void initUIElements() {
    if(initialized)return;
    buildUIElements("dc2gc_", null, true);
    // radGroupHeader must be non-null after buildUIElements, or this line throws
    // NullPointerException.
    radGroupHeader.setChecked(true);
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
