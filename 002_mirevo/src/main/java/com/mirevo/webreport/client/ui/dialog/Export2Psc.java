/*
 * Backs the PS export dialog. The first refresh publishes the FormatTypes.PS defaults as "PS" and
 * builds "export_" elements from them. Each refresh then binds those elements and loads
 * styleOptions into "styleGroup".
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

public final class Export2Psc extends BaseUIModel {
    public List styleOptions;
    public Label labStyle;
    public Check chkNoMargin;
    /**
     * True after initPs has run, so the defaults are published only once.
     */
    private boolean psInitialized = false;

    public Export2Psc(ActionEnv env) throws WRException {
        super(Export2Psc.class.getName());
        this.env = env;
    }

    private void initPs() {
        if (psInitialized) return;
        String prefix = "export_";
        Map attr = FormatTypes.PS.getDefaultAttributes();
        viewLogic.putContextValue("PS", attr);
        buildUIElements(prefix, attr);
        psInitialized = true;
    }

    public void refresh() {
        initPs();
        bindsUIElements();
        // When a "styleGroup" block is present, styleOptions must be non-null, and one iteration
        // is made per style option.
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
