/*
 * Builds the table properties dialog from one TablePropertiesPanel, registering it as the
 * "TableProperties" UI model and adding its JSON data to params. Unlike the header-row dialog, it
 * never changes submitAction.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of a table. It holds one TablePropertiesPanel.
 */
public final class TableProperties extends AbstractPropertiesDialog {

  public TableProperties(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new TablePropertiesPanel("TableProperties", locale, terminalId, channelId,
        subReport, componentName));
    // Index 0 is the panel just added only while panels was empty before; both casts must hold for
    // it.
    addUIModels("TableProperties", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
