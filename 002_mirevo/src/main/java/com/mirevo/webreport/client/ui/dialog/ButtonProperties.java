/*
 * Button properties dialog holding a single ButtonPropertiesPanel. The constructor calls init(env)
 * before refresh, so env is set when initPanels passes it to the panel. initPanels adds the panel,
 * inserts its HTML and adds its JSON to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

/**
 * This class represents button properties dialog.
 *
 */
public class ButtonProperties extends AbstractPropertiesDialog {
  
  public ButtonProperties(Locale locale, ID terminalId, ID channelId, String subReport, 
    String componentName, ActionEnv env) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    init(env);
    refresh();
  }
  
  public JSONObject getJSONData() {
    return null;
  }
  
  protected void initPanels() throws WRException {
    panels.add(new ButtonPropertiesPanel("ButtonProperties", locale, terminalId, channelId,
       subReport, componentName, env));
    // Index 0 is the panel added just above, since initPanels runs only once.
    addUIModels("ButtonProperties", (UIModel) panels.get(0));
    params.add(((Panel) panels.get(0)).getJSONData());
  }
}
