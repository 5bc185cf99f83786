/*
 * Wraps one FormatValueGridlinePanel in the base properties dialog. The base constructor runs
 * first, then refresh(), and initPanels registers the panel under FormatValueGridline.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of the value gridlines of a chart. It holds one FormatValueGridlinePanel.
 */
public final class FormatValueGridline extends AbstractPropertiesDialog {

  public FormatValueGridline(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new FormatValueGridlinePanel("FormatValueGridline", locale, terminalId, channelId,
        subReport, componentName));
    // The model key repeats the panel id. get(0) is the new panel only if panels was empty
    // beforehand.
    addUIModels("FormatValueGridline", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
