/*
 * Builds a page for one report component: the first refresh builds its elements under "wz_data_",
 * creates a font setting and picks a chart, crosstab or table panel by component type; each
 * refresh then rebinds elements and fills the "font" and "data_panel" entries with HTML.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.common.FontSetting;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

public class WrptWizard4ReEnter extends BaseUIModel
{
	/**
	 * Compared case-insensitively with compType; any other value selects the table panel.
	 */
	public static final String COMP_TYPE_TABLE = "Table";
	public static final String COMP_TYPE_CROSSTAB = "Crosstab";
	public static final String COMP_TYPE_CHART = "Chart";
	private boolean initialized = false;
	
	private String compType;
	private AbstractPanel panel;

	public Label labCompTitle, labDs;
	public Button btnFilter;
	private FontSetting fontSetting;
	
	/**
	 * compType must not be null, as ensureInitialized calls equalsIgnoreCase on it.
	 */
	public WrptWizard4ReEnter(ActionEnv env, String compType, String localName) throws WRException
	{
		super(localName);
		this.env = env;
		this.compType = compType;
	}
	
	private void ensureInitialized() throws WRException
	{
		if (initialized)
			return;
		
		buildUIElements(WRptWizzard.ID_PREFIX+"data_", null, true);
		
		fontSetting = new FontSetting(env, "data");
		
		if (compType.equalsIgnoreCase(COMP_TYPE_CHART))
			panel = new ChartPanel();
		else if (compType.equalsIgnoreCase(COMP_TYPE_CROSSTAB))
			panel = new CrosstabPanel();
		else
			panel = new TablePanel4ReEnter();

		// The panel gets the environment before its first refresh in the data_panel step.
		panel.init(env);
		initialized = true;
	}
	
	public JSONObject getJSONData()
	{
		return null;
	}

	public void refresh() throws WRException
	{
		ensureInitialized();
		
		bindsUIElements(true);
		
		// set font setting html string
		ViewLogic entry = (ViewLogic) viewLogic.getViewLogic("font");
		// The font setting and panel are refreshed only when the template has their entry.
		if (entry != null)
		{
			fontSetting.refresh();
			entry.setValue(fontSetting.getHtmlString());
		}
		// set data panel
		entry = (ViewLogic) viewLogic.getViewLogic("data_panel");
		if (entry != null)
		{
			panel.refresh();
			entry.setValue(panel.getHtmlString());
		}
	}
}
