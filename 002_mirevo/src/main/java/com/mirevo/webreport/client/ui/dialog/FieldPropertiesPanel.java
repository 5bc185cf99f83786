/*
 * Backs FieldProperties. It loads a field's property values, either through processMultiProps for
 * names wrapped in braces or from a single PropertiesDef otherwise. It then registers a localized
 * Label for each property key the field dialog uses.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

class FieldPropertiesPanel extends AbstractPropertiesDialogPanel {

  private static final String ID_PREFIX = "dlg_fieldproperties_";

  /**
   * Set only for plain field names; it stays null when init takes the braced-name path.
   */
  private PropertiesDef propsDef;

  public FieldPropertiesPanel(String panelId, Locale locale, ID terminalId, ID channelId,
      String reportComponentId, String fieldId) throws WRException {

    super(panelId, FieldPropertiesPanel.class.getName(), locale, terminalId, channelId, reportComponentId,
        fieldId);

    // init runs before refresh, so the property values are processed before the labels are
    // registered.
    init(fieldId);
    this.refresh();
  }

  public void init(String fieldName) throws WRException {

    if (fieldName.startsWith("{") && fieldName.endsWith("}")) {
      processMultiProps(fieldName);
    } else {
      propsDef = new PropertiesDef(fieldName);
      processProps(propsDef);
    }
  }

  /**
   * Creates a fresh Label on every call. Each id is the prefix plus the key, so bold becomes
   * dlg_fieldproperties_bold, and the key itself is passed to Label together with the locale.
   */
  public void refresh() throws WRException {
    String[] props = new String[] { "autofit", "format", "name", "bottomPadd", "generalTab",
        "foreground", "bold", "italic", "displayTab", "leftPadd", "leftLine", "ignoreHTMLTag",
        "shadowColor", "fontTab", "rightPadd", "verticalAlig", "shadow", "width", "font",
        "strikethrough", "displayType", "rightLine", "size", "horizontalAlig", "borderTab",
        "topPadd", "bottomLine", "underline", "height", "wordWrap", "topLine", "background",
        "color", "textType", "barcodeType", "imageType", "textFieldType", "textAreaType",
        "checkboxType", "radioButtonType", "imageButtonType", "buttonType", "submitType",
        "resetType", "hiddenType", "Position" };

    for (String prop : props) {
      String id = ID_PREFIX + prop;
      Label uiElement = new Label(id, prop, this.locale);
      addUIElement(prop, uiElement);
    }
  }

  /**
   * Returns jsonObj from the base panel; this class never assigns it.
   */
  public JSONObject getJSONData() {
    return jsonObj;
  }
}
