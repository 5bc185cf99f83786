/*
 * Builds the chart-to-crosstab dialog under the "wz_data_" prefix and embeds a font setting panel.
 * On the first refresh it creates a FontSetting for "data" and builds the elements. Every refresh
 * binds the elements and renders the font panel into the "font" slot.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

public class Chart2CrosstabDialog extends BaseUIModel {
  private boolean initialized = false;

  public Label labResource;
  public Label labRows;
  public Label labCols;
  public Label labSummary;
  public Label labCompTitle;

  private FontSetting fontSetting;

  public Chart2CrosstabDialog(ActionEnv actionEnv) throws WRException {
    super(Chart2CrosstabDialog.class.getName());
    super.init(actionEnv);
  }

  /**
   * Creates fontSetting here, so refresh relies on this having run before it touches fontSetting.
   */
  private void initUIElements() throws WRException {
    if (initialized) return;

    String prefix = "wz_data_";
    fontSetting = new FontSetting(env, "data");
    buildUIElements(prefix, null, true);

    initialized = true;
  }

  public JSONObject getJSONData() {
    return null;
  }

  public void refresh() throws WRException {
    initUIElements();
    bindsUIElements(true);

    // The font panel is refreshed and rendered only when the template has a "font" slot.
    ViewLogic viewLogic = this.viewLogic.getViewLogic("font");
    if (viewLogic != null) {
      fontSetting.refresh();
      viewLogic.setValue(fontSetting.getHtmlString());
    }
  }
}
