/*
 * Holds the Top N dialog's labels, radio buttons and check box as public fields, which
 * buildUIElements fills under the "topn_" prefix. refresh() builds them only on its first call,
 * with Top checked, and then binds them on every call. A later refresh neither rebuilds the
 * elements nor checks Top again.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Check;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * This class contains the ui components of the Top N dialog: the top or bottom N groups by a
 * value, on a first tab, and the same for the series on a second tab.
 *
 */
public class TopNDialog extends BaseUIModel {
  private String uiPrefix = "topn_";
  /**
   * Becomes true after the first build, so ensureUIBuilt never builds twice.
   */
  private boolean uiBuilt = false;

  public Label labGroup;
  public Label labSortBy;
  public Label labNumber;
  public Label labSeries;
  public Radio radTop;
  public Radio radBottom;
  public Check chkOthers;

  public TopNDialog(ActionEnv environment) throws WRException {
    super(TopNDialog.class.getName());
    super.init(environment);
  }

  private void ensureUIBuilt() {
    if (uiBuilt) {
      return;
    }
    buildUIElements(uiPrefix, null, true);
    // Nothing in this class assigns radTop, so it is touched only after buildUIElements has run.
    radTop.setChecked(true);
    uiBuilt = true;
  }

  public JSONObject getJSONData() {
    return null;
  }

  public void refresh() {
    ensureUIBuilt();
    bindsUIElements(true);
  }
}
