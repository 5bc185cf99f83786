/*
 * Opens the properties dialog for a report field. It picks the submit action from the field name
 * and holds a single FieldPropertiesPanel.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

public final class FieldProperties extends AbstractPropertiesDialog {

  public FieldProperties(Locale locale, ID terminalId, ID channelId, String reportComponentId,
      String fieldName, boolean flag) throws WRException {

    super(locale, terminalId, channelId, reportComponentId, fieldName);

    // A name wrapped in braces, such as {Orders.Total}, counts as a table field and submits
    // ChangeTableFieldPropertiesAction; any other name submits ChangePropertiesAction. The action
    // is stored before refresh runs.
    if (fieldName.startsWith("{") && fieldName.endsWith("}")) {
      viewLogic.putContextValue("submitAction", "ChangeTableFieldPropertiesAction");
    } else {
      viewLogic.putContextValue("submitAction", "ChangePropertiesAction");
    }

    refresh();
  }

  public static final String ID_PREFIX = "dlg_fieldproperties_";

  /**
   * Exactly one panel is created. It is registered as the FieldProperties sub-model and its JSON
   * data is appended to params, with both read back at index 0.
   */
  protected void initPanels() throws WRException {
    Panel panel = new FieldPropertiesPanel("FieldProperties", locale, terminalId, channelId,
        subReport, componentName);
    ((FieldPropertiesPanel) panel).init(componentName);
    panels.add(panel);
    
    String uimodelid = "FieldProperties";
    addUIModels(uimodelid, (UIModel) panels.get(0));
  	params.add(((Panel) (panels.get(0))).getJSONData());
  }

} // end FieldProperties
