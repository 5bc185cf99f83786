/*
 * Backs the XML export dialog. The first refresh publishes the FormatTypes.XML defaults as "XML"
 * and builds "export_" elements from them. Each refresh then binds the elements and sizes the
 * "styleGroup" loop to styleOptions.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Check;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.List;
import java.util.Map;

public final class Export2Xml extends BaseUIModel {
    public List styleOptions;
    public Label labStyle, labSchemaFile;
    public Check chkOnlyData;
    /**
     * Ensures initXml does its one-time setup only on the first refresh; later calls go straight
     * to binding.
     */
    private boolean xmlInitialized = false;

    public Export2Xml(ActionEnv env) throws WRException {
        super(Export2Xml.class.getName());
        this.env = env;
    }
    
    private void initXml() {
        if (xmlInitialized) return;
        String prefix = "export_";
        Map attr = FormatTypes.XML.getDefaultAttributes();
        viewLogic.putContextValue("XML", attr);
        buildUIElements(prefix, attr);
        xmlInitialized = true;
    }

    public void refresh() {
        initXml();
        bindsUIElements();
        // When "styleGroup" exists, each entry of styleOptions becomes one iteration, so the list
        // must be set beforehand.
        ViewLogic vl = viewLogic.getViewLogic("styleGroup");
        if (vl != null) {
            vl.setIterations(styleOptions.size());
            vl.putContextValue("styles", styleOptions);
        }
    }

    public JSONObject getJSONData() {
        return null;
    }
}
