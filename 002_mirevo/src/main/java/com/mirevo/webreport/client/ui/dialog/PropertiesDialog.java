/*
 * Dialog implementation whose methods all do nothing or return defaults: added panels are ignored,
 * the active panel and the JSON data are null, size is 0, and refresh, gotoPanel and destroy are
 * empty.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.util.json.JSONObject;

public final class PropertiesDialog extends BaseUIModel implements Dialog {


    public PropertiesDialog(String className) throws WRException {
	super(className);
    }

    public void addDialogPanel(DialogPanel panel) {}

    public DialogPanel getActiveDialogPanel() { return null; }

    public void gotoPanel(String name)  {}

    public void refresh() throws WRException {
    }

    public int size() { return 0; }

    public JSONObject getJSONData() throws WRException {
	return null;
    }

    public void destroy() {}

}
