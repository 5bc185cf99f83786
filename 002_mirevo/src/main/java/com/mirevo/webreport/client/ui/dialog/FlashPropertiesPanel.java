/*
 * Panel for Flash movie properties. On each refresh it registers a localized Label for each of
 * eight property keys and then processes the movie's PropertiesDef.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

class FlashPropertiesPanel extends AbstractPropertiesDialogPanel {

  private static final String ID_PREFIX = "dlg_flashproperties_";

  private PropertiesDef propsDef;

  public FlashPropertiesPanel(String panelId, Locale locale, ID terminalId, ID channelId,
      String reportComponentId, String movieId) throws WRException {

    super(panelId, FlashPropertiesPanel.class.getName(), locale, terminalId, channelId,
                                                   reportComponentId, movieId);

    // propsDef must exist before refresh, which passes it to processProps.
    propsDef = new PropertiesDef(movieId);
    this.refresh();
  }

  public void refresh() throws WRException {
    String[] props = new String[] { "horizontalAlig", "play", "alternateText", "loop", "name",
        "width", "height", "movieQuality" };

    // Labels are recreated on every refresh with ids such as dlg_flashproperties_loop, and the
    // property values are processed after them.
    for (String prop : props) {
      String id = ID_PREFIX + prop;
      Label uiElement = new Label(id, prop, this.locale);
      addUIElement(prop, uiElement);
    }
		
		processProps(propsDef);
  }

  public JSONObject getJSONData() {
    return jsonObj;
  }

}
