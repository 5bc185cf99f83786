/*
 * A placeholder drop-down model: refresh only sets the initialized flag, building and binding no
 * elements, and getJSONData returns null.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.util.json.JSONObject;

public final class DropDown extends BaseUIModel {

    private boolean initialized = false;

    public DropDown(ActionEnv actionEnv) throws WRException {
        super(DropDown.class.getName());
        this.env = actionEnv;
    }

    private void initUIElements() {
        if (initialized) return;

        initialized = true;
    }

    public void refresh() {
        initUIElements();
    }

    public JSONObject getJSONData() {
        return null;
    }
}
