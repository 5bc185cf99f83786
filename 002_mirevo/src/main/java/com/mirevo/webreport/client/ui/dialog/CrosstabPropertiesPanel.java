/*
 * Builds the crosstab properties panel: refresh registers one localized Label per crosstab
 * setting, border line and tab, then passes the component's PropertiesDef to processProps. The
 * constructor calls refresh once, after it creates that PropertiesDef, and getJSONData returns the
 * inherited jsonObj.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

class CrosstabPropertiesPanel extends AbstractPropertiesDialogPanel {
    private static final String ID_PREFIX = "dlg_crosstabproperties_";

    /**
     * PropertiesDef for componentName; it must exist before refresh, which hands it to
     * processProps after the labels are added.
     */
    private PropertiesDef addUIElement;

    public CrosstabPropertiesPanel(String dlgName, Locale locale, ID terminalId, ID channelId, String subReport, String componentName) throws WRException {
        super(dlgName, CrosstabPropertiesPanel.class.getName(), locale, terminalId, channelId, subReport, componentName);
        addUIElement = new PropertiesDef(componentName);
        refresh();
    }

    public void refresh() throws WRException {
        // Names are used exactly as spelled, including "aviodOrphanHeader". For example,
        // "tableStyle" yields label id "dlg_crosstabproperties_tableStyle" and is also passed as
        // the label's second argument.
        String[] idNames = {
            "currentColBlockIndex", "rowTotalTop", "name", "othersTab",
            "horizontalGap", "itemsRowBlock", "generalTab", "leftLine",
            "tableStyle", "suppressColHeader", "suppressRowHeader", "aviodOrphanHeader",
            "currentRowBlockIndex", "colTotalLeft", "crosstabTab", "repeatColHeader",
            "rightLine", "outsideAggregateTitle", "boundaryValue", "horizontalAlig",
            "borderTab", "repeatAggregate", "bottomLine", "expandData",
            "verticalGap", "itemsColBlock", "blockGap", "topLine",
            "background", "color", "width"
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
