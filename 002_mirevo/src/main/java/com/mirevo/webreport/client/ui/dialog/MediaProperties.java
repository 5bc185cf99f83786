/*
 * Properties dialog for a media player object, showing a single MediaPropertiesPanel. initPanels
 * creates the panel, registers it as the "MediaProperties" UI model and adds its JSON data to
 * params, and the constructor ends with refresh.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of a media player object. It holds one MediaPropertiesPanel.
 */
public final class MediaProperties extends AbstractPropertiesDialog {

  public MediaProperties(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new MediaPropertiesPanel("MediaProperties", locale, terminalId, channelId,
        subReport, componentName));
    addUIModels("MediaProperties", (UIModel) panels.get(0));
    // params keeps the object returned at this moment; if the panel later reassigned jsonObj,
    // params would not see the new object.
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
