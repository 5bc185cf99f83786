package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

/**
 *
 * This class contains all child ui components related
 * to value selector.
 *
 */
public class ValueSelector extends BaseUIModel {
    private String uiPrefix = "valueselector_";
    /**
     * Set only after a completed build, so the elements are built once per instance.
     */
    private boolean uiBuilt = false;

    public Label labAvailablVal;
    public Label highlight_All;
    public Label match_case;
    public Label match_whole_word;

    /**
     * Constructor
     *
     *  @param environment  Indicates the ActionEnv.
     */
    public ValueSelector(ActionEnv environment) throws WRException {
        super(ValueSelector.class.getName());
        super.init(environment);
    }

    private void ensureUIBuilt() {
        if (uiBuilt) {
            return;
        }
        buildUIElements(uiPrefix, null, true);
        uiBuilt = true;
    }

    /**
     * Get the json data for the whole model
     *
     * @return The json data for the whole model
     */
    public JSONObject getJSONData() {
        // Always null; callers must accept a null result.
        return null;
    }

    public void refresh() {
        // Build runs once; binding runs on every refresh.
        ensureUIBuilt();
        bindsUIElements(true);
    }
}
