/*
 * Dialog model for the aggregate-on-column page. The constructor hands the ActionEnv to init, and
 * refresh builds the elements under "aggon_" and binds them. It puts no context values of its own,
 * and getJSONData returns null.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Dialog to aggregate a field on a detail column of a table; the page posts
 * TableAggregateOnDCAction. Elements are built on the first refresh only and rebound on every
 * refresh.
 */
public class TableAggOnDialog extends BaseUIModel {
  /**
   * Guards initUIElements; it is set only after buildUIElements has returned.
   */
  private boolean initialized = false;

  public Label labColumn;
  public Label labMeasure;

  public TableAggOnDialog(ActionEnv actionEnv) throws WRException {
    super(TableAggOnDialog.class.getName());
    super.init(actionEnv);
  }

  private void initUIElements() {
    if(initialized)return;
    buildUIElements("aggon_", null, true);
    initialized = true;
  }

  public JSONObject getJSONData() {
    return null;
  }

  public void refresh() {
    initUIElements();
    // The elements are bound again on every refresh, including the first.
    bindsUIElements(true);
  }
}
