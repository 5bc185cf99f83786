/*
 * Wraps one GroupFooterPanel in the base properties dialog. When the component name is a group
 * list, the constructor also points the context value submitAction at the group action before
 * calling refresh().
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Properties dialog of the footer panel of a table group. It holds one GroupFooterPanel.
 * A component name in braces, {group: component, ...}, names several components of the
 * table at once (see PropertiesLoader); the page then submits to ChangeTableGroupPropertiesAction.
 */
public final class GroupFooter extends AbstractPropertiesDialog {

  public GroupFooter(Locale locale, ID terminalId, ID channelId, String subReport,
      String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    if (PropertiesLoader.isGroupList(componentName)) {
      // This is set after the base constructor and before refresh(). A single component name
      // leaves submitAction untouched here.
      viewLogic.putContextValue("submitAction", "ChangeTableGroupPropertiesAction");
    }
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new GroupFooterPanel("GroupFooter", locale, terminalId, channelId,
        subReport, componentName));
    addUIModels("GroupFooter", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
