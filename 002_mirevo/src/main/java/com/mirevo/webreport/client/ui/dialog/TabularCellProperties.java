/*
 * Builds the tabular-cell properties dialog from one TabularCellPropertiesPanel and sets its
 * submit action to TabularCellPropertiesAction before refresh(). The panel becomes the
 * "TabularCellProperties" UI model, and its JSON data is added to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of a tabular cell. It holds one TabularCellPropertiesPanel.
 */
public final class TabularCellProperties extends AbstractPropertiesDialog {

  public TabularCellProperties(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    // Set unconditionally, whatever the component name, and before refresh().
    viewLogic.putContextValue("submitAction", "TabularCellPropertiesAction");
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new TabularCellPropertiesPanel("TabularCellProperties", locale, terminalId, channelId,
        subReport, componentName));
    addUIModels("TabularCellProperties", (UIModel) panels.get(0));
    // Reads the panel just added at index 0, which holds only while panels was empty before.
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
