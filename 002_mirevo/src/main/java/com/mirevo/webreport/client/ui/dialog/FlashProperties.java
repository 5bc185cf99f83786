/*
 * Properties dialog for a Flash movie component. It holds one FlashPropertiesPanel, whose JSON
 * data is added to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

public final class FlashProperties extends AbstractPropertiesDialog {

  public static final String ID_PREFIX = "dlg_flashproperties_";

  public FlashProperties(Locale locale, ID terminalId, ID channelId, String reportComponentId,
      String movieId) throws WRException {

    super(locale, terminalId, channelId, reportComponentId, movieId);
		
  	this.refresh();
  }

  /**
   * The panel is registered under FlashProperties and read back at index 0, so it must be the
   * first entry in panels.
   */
  protected void initPanels() throws WRException {
    panels.add(new FlashPropertiesPanel("FlashProperties", this.locale, this.terminalId,
        this.channelId, this.subReport, this.componentName));
    
    String uimodelid = "FlashProperties";
    addUIModels(uimodelid, (UIModel) panels.get(0));
  	params.add(((Panel) (panels.get(0))).getJSONData());
  }

} // end FlashProperties
