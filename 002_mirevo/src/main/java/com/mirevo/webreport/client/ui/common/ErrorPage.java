/*
 * Builds the error page under the "errorpage_" prefix using the unflagged build and bind
 * overloads. Each refresh builds the labels on first use, binds them, and writes getTitle() into
 * the "title" slot when the template has one.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

public final class ErrorPage extends BaseUIModel {
  private String prefix = "errorpage_";

  private boolean initialized = false;

  public Label labErrorCode;
  public Label labDes;
  public Label labHelp;
  public Label labSAHelp;
  public Label labWebHelp;
  public Label labSpHelp;
  /**
   * Declared as a Label despite the btn prefix, so buildUIElements treats it as a label.
   */
  public Label btnClose;

  public ErrorPage(ActionEnv actionEnv) throws WRException {
    super(ErrorPage.class.getName());
    super.init(actionEnv);

  }

  private void initUIElements() {
    if(initialized)return;
    buildUIElements(prefix, null);
    initialized = true;
  }

  public JSONObject getJSONData() {
    return null;
  }

  public void refresh() {
    initUIElements();
    bindsUIElements();

    ViewLogic viewLogic = this.viewLogic.getViewLogic("title");
    // Title comes from the inherited getTitle; the slot is skipped when the template lacks
    // "title".
    if(viewLogic != null) viewLogic.setValue(getTitle());
  }



}
