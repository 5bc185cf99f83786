/*
 * Table-type panel with the same build-once, bind-every-refresh cycle as TablePanel but its own
 * public labels; WrptWizard4ReEnter uses it for any component type other than chart or crosstab.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class TablePanel4ReEnter extends AbstractPanel
{
	private static final String DATA_ID_PREFIX = "wz_data_";
	
	private boolean uiBuilt = false;
	public Label labDisplay, labGroup, labSum, labResource, labHideDetail, labShowGroups, labCombGHeader;

	public TablePanel4ReEnter() throws WRException
	{
		super("data_table", TablePanel4ReEnter.class.getName());
	}
	
	private void ensureUIElements()
	{
		// After the first build, refresh only runs the binding step.
		if (uiBuilt)
			return;
		buildUIElements(DATA_ID_PREFIX, null);
		uiBuilt = true;
	}

	public Label getPanelTitle()
	{
		return null;
	}

	public int getPanelType()
	{
		return WizzardPanel.TYPE_TABLE;
	}

	public void refresh()
	{
		ensureUIElements();
		bindsUIElements();
	}
	
	public JSONObject getJSONData()
	{
		return null;
	}
}
