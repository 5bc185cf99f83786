/*
 * Declares the UI model contract: init attaches an ActionEnv, refresh recomputes content and may
 * throw WRException, and accessors expose the template, view logic, rendered HTML and JSON data.
 */
package com.mirevo.webreport.client.ui;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.util.Discardable;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.Templates;
import com.mirevo.webreport.util.template.ViewLogic;

public interface UIModel extends Discardable {
    public void init(ActionEnv actionEnv);

    public Templates getTemplate();
    public ViewLogic getViewLogic();

    public void refresh() throws WRException;

    public String getHtmlString();
    public JSONObject getJSONData() throws WRException;
}
