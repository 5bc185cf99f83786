/*
 * Font settings panel with labels for the face, alignment, size and text style options. They are
 * built once under the font_ prefix and rebound on every refresh, and the panel returns no JSON
 * data.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public final class FontPanel extends AbstractDialogPanel {

  private static final String ID_PREFIX = "font_";
  private boolean uiBuilt = false;
  
  public Label fontface;
  public Label horizontalAlig;
  public Label verticalAlig;
  public Label size;
  public Label autofit;
  public Label displayTab;
  public Label bold;
  public Label italic;
  public Label underline;
  public Label strikethrough;
  public Label wordWrap;
  public Label ignoreHTMLTag;

  public FontPanel() throws WRException {
    super("font", FontPanel.class.getName());
  }

  /**
   * The uiBuilt flag makes buildUIElements run only on the first refresh; later calls just rebind.
   */
  private void ensureElements() {
    if (uiBuilt) return;
    
    buildUIElements(ID_PREFIX, null);
    uiBuilt = true;
  }

  public void refresh() throws WRException {
    ensureElements();
    bindsUIElements();
  }

  public JSONObject getJSONData() {
    return null;
  }

}
