/*
 * Provides the data grid's header labels under the "save_" prefix, using the overloads of
 * buildUIElements and bindsUIElements without the boolean flag. Each refresh builds the elements
 * on first use, binds them, and clears the "record" slot to an empty string.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

public class DataGrid extends BaseUIModel{
    public Label thlName;
    public Label thlSize;
    public Label thlType;
    public Label thlLast;

    private boolean initialized = false;

    public DataGrid(ActionEnv ae) throws WRException {
        super(DataGrid.class.getName());
        this.env = ae;
    }

    private void initUIElements() {
        if(initialized)return;
        buildUIElements("save_", null);
        initialized = true;
    }

    public void refresh() {
        initUIElements();
        bindsUIElements();

        ViewLogic viewLogic = this.viewLogic.getViewLogic("record");
        // Resets the record slot to "" on every refresh, so no rows from an earlier render remain.
        if(viewLogic != null) viewLogic.setValue("");
    }

    public JSONObject getJSONData() {
        return null;
    }
}
