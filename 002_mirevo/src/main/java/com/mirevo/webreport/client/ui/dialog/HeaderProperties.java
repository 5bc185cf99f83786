/*
 * Wraps one HeaderPropertiesPanel in the base properties dialog. For a group-list component name,
 * the constructor sets submitAction to the header action, not the table-group action the group
 * dialogs use, before refresh().
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of a column header cell of a table. It holds one HeaderPropertiesPanel.
 * A component name in braces, {group: component, ...}, names several components of the
 * table at once (see PropertiesLoader); the page then submits to ChangeHeaderPropertiesAction.
 */
public final class HeaderProperties extends AbstractPropertiesDialog {

  public HeaderProperties(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    // The context value is set before refresh() is called, and single component names leave
    // submitAction untouched here.
    if (PropertiesLoader.isGroupList(componentName)) {
      viewLogic.putContextValue("submitAction", "ChangeHeaderPropertiesAction");
    }
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new HeaderPropertiesPanel("HeaderProperties", locale, terminalId, channelId,
        subReport, componentName));
    addUIModels("HeaderProperties", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
