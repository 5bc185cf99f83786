/*
 * Backs the RTF export dialog. Its first refresh stores the FormatTypes.RTF defaults under "RTF"
 * and builds elements from them with the prefix "export_". Each refresh then rebinds and, if the
 * block exists, fills the "styleGroup" loop from styleOptions.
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

public final class Export2Rtf extends BaseUIModel {
    public List styleOptions;
    public Label labStyle;
    public Check chkBestEditing, chkNoMargin;
    /**
     * Makes initRtf do nothing after the first refresh, so the RTF map is published once.
     */
    private boolean rtfInitialized = false;

    public Export2Rtf(ActionEnv env) throws WRException {
        super(Export2Rtf.class.getName());
        this.env = env;
    }

    private void initRtf() {
        if (rtfInitialized) return;
        String prefix = "export_";
        Map attr = FormatTypes.RTF.getDefaultAttributes();
        viewLogic.putContextValue("RTF", attr);
        buildUIElements(prefix, attr);
        rtfInitialized = true;
    }

    public void refresh() {
        initRtf();
        bindsUIElements();
        // Without "styleGroup", styleOptions is not read; with it, the list must be set, because
        // its size() is called.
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
