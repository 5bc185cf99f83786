/*
 * Wraps one FormatPaperPanel in the base properties dialog. The constructor defers to the base
 * constructor and then calls refresh(), and initPanels wires the panel in.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of the paper of a chart. It holds one FormatPaperPanel.
 */
public final class FormatPaper extends AbstractPropertiesDialog {

  public FormatPaper(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new FormatPaperPanel("FormatPaper", locale, terminalId, channelId,
        subReport, componentName));
    // Both casts throw ClassCastException if the panel is not a UIModel and a Panel.
    addUIModels("FormatPaper", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
