/*
 * Crosstab properties dialog with a single CrosstabPropertiesPanel: initPanels adds it, registers
 * it as a UI model under "CrosstabProperties" and appends its JSON data to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

public final class CrosstabProperties extends AbstractPropertiesDialog {
    public static final String ID_PREFIX = "dlg_crosstabproperties_";

    public CrosstabProperties(Locale locale,ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(locale, terminalId, channelId, subReport, componentName);
        refresh();
    }

    protected void initPanels() throws WRException {
        panels.add(new CrosstabPropertiesPanel("CrosstabProperties", locale,terminalId, channelId, subReport, componentName));
        // Reads index 0, so it relies on the crosstab panel being the first entry in panels.
        addUIModels("CrosstabProperties", (UIModel) (panels.get(0)));
        params.add(((Panel) (panels.get(0))).getJSONData());
    }
}
