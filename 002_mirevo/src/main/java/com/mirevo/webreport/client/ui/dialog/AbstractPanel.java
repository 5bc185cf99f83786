/*
 * Stores the name, locale and window and channel ids that every dialog panel needs, and answers
 * getName with the name passed in.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

/**
 * Abstract base class for dialog panels.
 * 
 */
public abstract class AbstractPanel extends AbstractUIContainer 
  implements Panel {
  protected String panelName;
  protected ID terminalId, channelId;
  protected Locale locale;
  /**
   * Filled by subclasses when they serialize their definitions; left null until then.
   */
  protected JSONObject jsonObj;
  
  public AbstractPanel(String name, String templateName, Locale locale, 
    ID terminalId, ID channelId) throws WRException {
    super(templateName);
    panelName = name;
    this.locale = locale;
    this.terminalId = terminalId;
    this.channelId = channelId;
  }
  
  public String getName() {
    return panelName;
  }
}
