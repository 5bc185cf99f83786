/*
 * Report body properties dialog holding one ReportBodyPanel, which needs the ActionEnv. The
 * constructor passes env to init before calling refresh. initPanels builds the panel with the
 * dialog's env field, registers it as the "ReportBody" UI model and adds its JSON data to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * This class represents the report body properties dialog.
 *
 */
public class ReportBody extends AbstractPropertiesDialog {

  public ReportBody(Locale locale, ID terminalId, ID channelId, String subReport,
    String componentName, ActionEnv env) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    // init must come before refresh, because initPanels hands env to the panel.
    init(env);
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new ReportBodyPanel("ReportBody", locale, terminalId, channelId,
       subReport, componentName, env));
    addUIModels("ReportBody", (UIModel) panels.get(0));
    // params keeps the object returned at this moment; a later reassignment of the panel's jsonObj
    // would not reach it.
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
