/*
 * Properties dialog for a filter control; it holds one FilterControlPropertiesPanel.
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.UIModel;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

public class FilterControlProperties extends AbstractPropertiesDialog {

  public FilterControlProperties(Locale locale, ID terminalId, ID channelId,
			String reportComponentId, String filterControlId, ActionEnv env) throws WRException {

    super(locale, terminalId, channelId, reportComponentId, filterControlId);
    
    // init(env) runs before refresh; the panel built in initPanels is given this.env.
    this.init(env);
    this.refresh();
  }
	
	/**
	 * Always returns null; initPanels collects the panel's JSON into params instead.
	 */
	public JSONObject getJSONData() {
		return null;
	}
	
	/**
	 * The single panel is registered as FilterControlProperties and its JSON data is appended to
	 * params, both read at index 0.
	 */
	protected void initPanels() throws WRException {

    panels.add(new FilterControlPropertiesPanel("FilterControlProperties", this.locale, this.terminalId,
        this.channelId, this.subReport, this.componentName, this.env));

    String uimodelid = "FilterControlProperties";
    addUIModels(uimodelid, (UIModel) panels.get(0));
  	params.add(((Panel) (panels.get(0))).getJSONData());
  }	
	
} // end FilterControlProperties
