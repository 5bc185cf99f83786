package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * This class represents the base for properties dialog.
 *
 */
public abstract class AbstractPropertiesDialog extends AbstractDialog {
  protected String subReport;
  protected String componentName;

  public AbstractPropertiesDialog(Locale locale, ID terminalId, ID channelId, String subReport,
          String componentName) throws WRException {
    // Every properties dialog uses the template named after this class, not after the subclass.
    super(AbstractPropertiesDialog.class.getName(), locale);
    this.terminalId = terminalId;
    this.channelId = channelId;
    this.subReport = subReport;
    this.componentName = componentName;
    // Every properties dialog submits through "ChangePropertiesAction".
    viewLogic.putContextValue("submitAction", "ChangePropertiesAction");
    // The page posts the ids of its window and channel and the component(s) it shows.
    viewLogic.putContextValue("terminal", terminalId);
    viewLogic.putContextValue("channel", channelId);
    viewLogic.putContextValue("component", PropertiesLoader.getComponents(componentName));
  }
}
