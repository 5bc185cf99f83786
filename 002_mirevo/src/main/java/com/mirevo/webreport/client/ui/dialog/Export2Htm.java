/*
 * Backs the HTML export dialog. The first refresh publishes the HTML format's default attributes
 * as "HTML" and builds UI elements from them with the "export_" prefix. Every refresh then binds
 * the elements and, when the template has a "styleGroup" loop, sizes that loop to styleOptions.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.FormatTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Check;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Export2Htm extends BaseUIModel {
    /**
     * Must be non-null before refresh whenever the template has a "styleGroup" block, because
     * refresh calls size() on it.
     */
    public List styleOptions;
    public Check chkNoMargin, chkDrilldown, chkEmbeddedCSS, chkNoHyperlink, chkNoPageNumber, chk508Compliant, chkUseHTMLTable;
    public Radio rdoMultipleFiles, rdoSingleFile, rdoImageChart, rdoAppletChart, rdoRelativeFontSize, rdoAbsoluteFontSize;
    public Label labStyle, labResolution, labBrowser, labTextOverflow;
    public ArrayList browsers, over_flow_types, image_types;
 
    /**
     * Set by initHtml so the attribute map is published and the elements are built only on the
     * first refresh.
     */
    private boolean htmlInitialized = false;

    public Export2Htm(ActionEnv env) throws WRException {
        super(Export2Htm.class.getName());
        this.env = env;
    }

    private void initHtml() {
        if (htmlInitialized) return;
        String prefix = "export_";

        Map attr = FormatTypes.HTML.getDefaultAttributes();
        viewLogic.putContextValue("HTML", attr);
        buildUIElements(prefix, attr);
        htmlInitialized = true;
    }

    public void refresh() {
        initHtml();
        bindsUIElements();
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
