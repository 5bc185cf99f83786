/*
 * Builds the label panel of the summary field properties dialog. refresh registers one localized
 * Label per property, and the constructor then passes a PropertiesDef for componentName to
 * processProps. getJSONData exposes the panel's jsonObj, which SummaryProperties adds to its
 * params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

/**
 * Label panel for the properties of a summary field.
 */
class SummaryPropertiesPanel extends AbstractPropertiesDialogPanel {

  private static final String ID_PREFIX = "dlg_summaryproperties_";

  public SummaryPropertiesPanel(String panelId, Locale locale, ID terminalId, ID channelId,
      String subReport, String componentName) throws WRException {
    super(panelId, SummaryPropertiesPanel.class.getName(), locale, terminalId, channelId,
        subReport, componentName);
    // The labels come first, and the component's values are processed after them.
    refresh();
    processProps(new PropertiesDef(componentName));
  }

  /**
   * Registers one Label per property; the id is the prefix plus the name, for example
   * "dlg_summaryproperties_column".
   */
  public void refresh() throws WRException {
    // Twenty names: "column" and "function" first, then the same format, font, alignment, border
    // and box names the special field panel uses. Each name is also the key passed to
    // addUIElement.
    String[] props = new String[] { "column", "function", "format", "font", "size", "bold",
        "italic", "underline", "foreground", "horizontalAlig", "verticalAlig", "background",
        "topLine", "bottomLine", "leftLine", "rightLine", "x", "y", "width", "height" };

    for (String prop : props) {
      addUIElement(prop, new Label(ID_PREFIX + prop, prop, locale));
    }
  }

  /**
   * Returns jsonObj itself, not a copy.
   */
  public JSONObject getJSONData() {
    return jsonObj;
  }
}
