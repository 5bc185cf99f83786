/*
 * Properties dialog for a navigation control, holding one NavigationControlPropertiesPanel. Unlike
 * the plain property panels, this panel is given the ActionEnv, so the constructor calls init(env)
 * before refresh. initPanels registers the panel as the "NavigationControlProperties" UI model and
 * adds its JSON data to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

/**
 * Dialog with a single NavigationControlPropertiesPanel.
 */
public class NavigationControlProperties extends AbstractPropertiesDialog {

    public NavigationControlProperties(Locale locale, ID terminalID, ID channelID, String subReport,
                                       String componentName, ActionEnv env) throws WRException {
        super(locale, terminalID, channelID, subReport, componentName);
        // init before refresh: initPanels hands env to the panel.
        init(env);
        refresh();
    }

    protected void initPanels() throws WRException {
        // The panel receives the dialog's env field, not a constructor argument, so that field has
        // to hold the environment by the time this runs.
        panels.add(new NavigationControlPropertiesPanel("NavigationControlProperties",
                locale, terminalId, channelId, subReport, componentName, env));
        addUIModels("NavigationControlProperties", (UIModel) panels.get(0));
        params.add(((Panel) panels.get(0)).getJSONData());
    }
}
