/*
 * Panel with labels for border color, width, the four border lines and shadow. refresh builds the
 * labels once with the "border_" id prefix and binds them on every call. getJSONData returns null,
 * so the panel supplies no data.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * This panel allows to configure border color, width, lines and shadow.
 *
 */
public final class BorderPanel extends AbstractDialogPanel {
  private static final String ID_PREFIX = "border_";
  /**
   * Keeps buildUIElements from running more than once per instance.
   */
  private boolean bindsUIElements = false;
  public Label color;
  public Label width;
  public Label leftLine, bottomLine, rightLine, topLine;
  public Label shadowColor, shadow;
  
  public BorderPanel() throws WRException {
    super("border", BorderPanel.class.getName());
  }
  
  private void initUIElements() {
    if (bindsUIElements) {
      return;
    }
    buildUIElements(ID_PREFIX, null);
    bindsUIElements = true;
  }
  
  public void refresh() throws WRException {
    initUIElements();
    bindsUIElements();
  }
  
  public JSONObject getJSONData() {
    return null;
  }
}
