/*
 * Chart properties dialog holding a single ChartPropertiesPanel. The constructor calls refresh
 * directly, without init(env). initPanels adds the panel, inserts its HTML under "ChartProperties"
 * and adds its JSON to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * This class represents chart properties dialog.
 *
 */
public final class ChartProperties extends AbstractPropertiesDialog {
  public static final String ID_PREFIX = "dlg_chartproperties_";

  public ChartProperties(Locale locale, ID terminalId, ID channelId, String subReport, 
    String componentName) throws WRException {
    super(locale, terminalId, channelId, subReport, componentName);
    refresh();
  }

  protected void initPanels() throws WRException {
    panels.add(new ChartPropertiesPanel("ChartProperties", locale, terminalId, channelId,
      subReport, componentName));
    addUIModels("ChartProperties", (UIModel) panels.get(0));
    // Index 0 is the panel just added.
    params.add(((Panel)panels.get(0)).getJSONData());
  }
}
