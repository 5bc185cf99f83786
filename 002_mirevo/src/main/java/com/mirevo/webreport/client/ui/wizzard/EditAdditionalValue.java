/*
 * UI model for editing an additional value, with name, value and base labels. The first refresh
 * builds its UI elements with the "additional_" prefix. Every refresh binds them, both calls
 * passing the extra true flag to the base class. The env is stored at construction, so no separate
 * init call is needed.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class EditAdditionalValue extends BaseUIModel {
    private String prefix = "additional_";
    // Labels
    public Label labName;
    public Label labValue;
    public Label labBase;

    private boolean initialized = false;


    public EditAdditionalValue(ActionEnv env) throws WRException {
        super(EditAdditionalValue.class.getName());

        this.env = env;
    }

    private void init() {
        if (initialized) return;

        buildUIElements(prefix, null, true);

        initialized = true;
    }

    public void refresh() throws WRException {
        init();
        bindsUIElements(true);
    }

    public JSONObject getJSONData() throws WRException {
        return null;
    }
}
