/*
 * Supplies the detail report dialog's labels under the "detail_" prefix. The constructor calls
 * init, and refresh builds the elements once and binds them on every call.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class DetailReportDialog extends BaseUIModel {
  private boolean initialized = false;

  public Label labResource;
  public Label labEditDetail;

  public DetailReportDialog(ActionEnv actionEnv) throws WRException {
    super(DetailReportDialog.class.getName());
    super.init(actionEnv);
  }

  private void initUIElements() {
    if(initialized)return;
    buildUIElements("detail_", null, true);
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
