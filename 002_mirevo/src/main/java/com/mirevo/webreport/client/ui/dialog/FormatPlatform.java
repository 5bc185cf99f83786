/*
 * Wraps one FormatPlatformPanel in the base properties dialog. Unlike the other chart dialogs
 * here, its constructor takes an ActionEnv and calls init(env) between the base constructor and
 * refresh().
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of the platform of a chart. It holds one FormatPlatformPanel.
 */
public final class FormatPlatform extends AbstractPropertiesDialog {

  public FormatPlatform(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName, ActionEnv env) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    init(env);
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new FormatPlatformPanel("FormatPlatform", locale, terminalId, channelId,
        subReport, componentName));
    // get(0) names the panel added above only while panels starts empty.
    addUIModels("FormatPlatform", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
