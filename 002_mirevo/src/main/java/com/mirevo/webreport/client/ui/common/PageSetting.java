package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * This class contains all child ui components related
 * to page setting dialog.
 *
 */
public class PageSetting extends BaseUIModel {
  /**
   * Guards ensureUIBuilt so the elements are built once per instance; later refreshes only rebind
   * them.
   */
  private boolean uiBuilt = false;

  public Label page;
  public Label resolution;
  public Label type;
  public Label width;
  public Label height;
  public Label orientation;
  public Label portrait;
  public Label landscape;
  public Label margin;
  public Label margin_inch;
  public Label top;
  public Label left;
  public Label bottom;
  public Label right;
  public Label saveTemplate;
  public Label studioReport;
  public Label printReport;

  /**
   *  Constructor
   *
   *  @param environment  Indicates the ActionEnv
   */
  public PageSetting(ActionEnv environment) throws WRException {
    super(PageSetting.class.getName());
    env = environment;
  }

  private void ensureUIBuilt() {
    if (uiBuilt) {
      return;
    }
    String prefix = "pagesetting_";
    buildUIElements(prefix, null, true);
    uiBuilt = true;
  }

  /**
   * Get the json data for the whole model
   *
   * @return The json data for the whole model
   */
  public JSONObject getJSONData() {
    // Always returns null; callers must accept a null result.
    return null;
  }

  /**
   * Override refresh()
   *
   */
  public void refresh() {
    // Builds only on the first refresh; every refresh rebinds the elements.
    ensureUIBuilt();
    bindsUIElements(true);
  }

}
