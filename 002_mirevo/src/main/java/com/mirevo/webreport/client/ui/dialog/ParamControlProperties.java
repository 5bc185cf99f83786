/*
 * Dialog wrapper holding one ParamControlPropertiesPanel. initPanels builds the panel from the
 * dialog's locale, ids, subReport, componentName and env, registers it as a UI model named
 * "ParamControlProperties", and appends the panel's JSON data to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

public class ParamControlProperties extends AbstractPropertiesDialog{

    public ParamControlProperties(Locale locale, ID terminalID, ID channelID, String subReport, String prFileName,
                                  ActionEnv env) throws WRException{
        super(locale, terminalID, channelID, subReport, prFileName);
        // init receives env before refresh, and initPanels hands env on to the panel.
        init(env);
        refresh();
    }


    /**
     * Returns null; the panel's data is carried in params instead.
     */
    public JSONObject getJSONData() {
        return null;


    }

    protected void initPanels() throws WRException {
        panels.add(new ParamControlPropertiesPanel("ParamControlProperties",
                locale, terminalId, channelId,subReport, componentName, env));

        addUIModels("ParamControlProperties",(UIModel)panels.get(0));
	params.add(((Panel)panels.get(0)).getJSONData());
    }
}
