/*
 * Builds the label panel of the media player properties dialog. refresh registers a localized
 * Label for each player property, and the constructor then passes a PropertiesDef for
 * componentName to processProps. getJSONData hands the panel's jsonObj to MediaProperties.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

/**
 * Label panel for the properties of a media player object.
 */
class MediaPropertiesPanel extends AbstractPropertiesDialogPanel {

  private static final String ID_PREFIX = "dlg_mediaproperties_";

  public MediaPropertiesPanel(String panelId, Locale locale, ID terminalId, ID channelId,
      String subReport, String componentName) throws WRException {
    super(panelId, MediaPropertiesPanel.class.getName(), locale, terminalId, channelId,
        subReport, componentName);
    // The labels come first and processProps second, the same order the other property panels use.
    refresh();
    processProps(new PropertiesDef(componentName));
  }

  /**
   * Registers one Label per property; the id is the prefix plus the name, for example
   * "dlg_mediaproperties_fileName".
   */
  public void refresh() throws WRException {
    // Unlike the list in RealMediaPropertiesPanel, this one includes "autoRewind". Each name is
    // also the key passed to addUIElement.
    String[] props = new String[] { "fileName", "mediaType", "autoStart", "loop", "autoRewind", "x",
        "y", "width", "height" };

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
