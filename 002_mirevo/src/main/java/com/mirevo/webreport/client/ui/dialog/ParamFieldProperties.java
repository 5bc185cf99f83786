/*
 * Properties dialog for a parameter field with one ParamFieldPropertiesPanel. The constructor sets
 * the view context value submitAction to "ChangeMultiPropertiesAction" before calling refresh.
 * initPanels adds the panel, registers it under "ParamFieldProperties" and appends its JSON data
 * to params.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;

import java.util.Locale;

public final class ParamFieldProperties extends AbstractPropertiesDialog {
    public final static String ID_PREFIX = "dlg_paramfieldproperties_";

    public ParamFieldProperties(Locale locale, ID terminalID, ID channelID, String subReport, String prFileName) throws WRException {
	// No init(env) call is made here, and the panel is built without env.
	super(locale, terminalID, channelID, subReport, prFileName);

	viewLogic.putContextValue("submitAction" , "ChangeMultiPropertiesAction");
	refresh();

    }


    protected void initPanels() throws WRException {
        panels.add(new ParamFieldPropertiesPanel("ParamFieldProperties",
                locale, terminalId, channelId,subReport, componentName));

        addUIModels("ParamFieldProperties",(UIModel)panels.get(0));
	params.add(((Panel)panels.get(0)).getJSONData());
    }

}
