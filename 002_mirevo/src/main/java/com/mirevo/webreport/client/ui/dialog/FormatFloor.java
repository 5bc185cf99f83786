/*
 * Wraps one FormatFloorPanel in the base properties dialog. The constructor runs the base
 * constructor and then refresh(), and initPanels registers the panel.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of the floor of a chart. It holds one FormatFloorPanel.
 */
public final class FormatFloor extends AbstractPropertiesDialog {

  public FormatFloor(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new FormatFloorPanel("FormatFloor", locale, terminalId, channelId,
        subReport, componentName));
    // The key passed here matches the panel id given above. get(0) assumes panels held nothing
    // before the add.
    addUIModels("FormatFloor", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
