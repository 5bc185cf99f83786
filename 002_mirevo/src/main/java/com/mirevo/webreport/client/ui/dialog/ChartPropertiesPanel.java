/*
 * Builds the chart properties panel: refresh registers one localized Label per chart setting and
 * tab, then passes the component's PropertiesDef to processProps. The constructor runs refresh
 * once, so the labels exist as soon as the panel is built, and getJSONData returns the inherited
 * jsonObj.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

class ChartPropertiesPanel extends AbstractPropertiesDialogPanel {
    private static final String ID_PREFIX = "dlg_chartproperties_";

    /**
     * PropertiesDef for componentName, created before refresh because refresh hands it to
     * processProps.
     */
    private PropertiesDef addUIElement;

    public ChartPropertiesPanel(String dlgName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(dlgName, ChartPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        addUIElement = new PropertiesDef(componentName);
        refresh();
    }

    public void refresh() throws WRException {
        // Each name is the element key and is also passed to the Label; the id is the prefix plus
        // the name, so "width" yields "dlg_chartproperties_width".
        String[] idNames = {
            "seriesStart", "name", "seriesEnd", "width",
            "categoryEnd", "showLegend", "generalTab", "categoryStart",
            "showAxisY", "showGridlineY", "showGridlineX", "horizontalAlig",
            "showWall", "height", "showFloor", "showAxisX",
            "offsetTab"
        };
        for (String idName : idNames) {
            addUIElement(idName, new Label(ID_PREFIX + idName, idName, locale));
        }
        processProps(addUIElement);
    }

    public JSONObject getJSONData() {
        return jsonObj;
    }
}
