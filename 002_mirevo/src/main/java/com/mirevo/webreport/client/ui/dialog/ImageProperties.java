/*
 * Wraps one ImagePropertiesPanel in the base properties dialog. The constructor calls the base
 * constructor and then refresh(), and initPanels adds the panel, registers it under
 * ImageProperties and appends its JSON data to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of an image. It holds one ImagePropertiesPanel.
 */
public final class ImageProperties extends AbstractPropertiesDialog {

  public ImageProperties(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new ImagePropertiesPanel("ImageProperties", locale, terminalId, channelId,
        subReport, componentName));
    // get(0) refers to the panel just added only while panels starts empty.
    addUIModels("ImageProperties", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
