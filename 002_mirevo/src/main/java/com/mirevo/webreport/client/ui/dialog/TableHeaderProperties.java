/*
 * Builds the header-row properties dialog from a single TableHeaderPropertiesPanel, whose labels
 * become the dialog's UI model and whose JSON data becomes its first parameter. When the component
 * name is a group list, the submit action is switched to ChangeTableRowPropertiesAction before
 * refresh() runs.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of the header row of a table. It holds one TableHeaderPropertiesPanel.
 * A component name in braces, {group: component, ...}, names several components of the
 * table at once (see PropertiesLoader); the page then submits to ChangeTableRowPropertiesAction.
 */
public final class TableHeaderProperties extends AbstractPropertiesDialog {

  public TableHeaderProperties(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    // Only a group list changes submitAction; a single component name leaves the context value
    // untouched.
    if (PropertiesLoader.isGroupList(componentName)) {
      viewLogic.putContextValue("submitAction", "ChangeTableRowPropertiesAction");
    }
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new TableHeaderPropertiesPanel("TableHeaderProperties", locale, terminalId, channelId,
        subReport, componentName));
    // panels.get(0) is the panel added just above only while panels was empty before; both casts
    // require that panel to be a UIModel and a Panel.
    addUIModels("TableHeaderProperties", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
