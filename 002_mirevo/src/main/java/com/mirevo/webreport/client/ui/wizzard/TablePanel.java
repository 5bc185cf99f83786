/*
 * Table-type wizard panel that builds its UI elements once, under the "wz_data_" id prefix, on its
 * first refresh and rebinds them on every refresh; it returns no panel title and no JSON data.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public final class TablePanel extends AbstractPanel
{
	private static final String DATA_ID_PREFIX = "wz_data_";
	
	private boolean uiBuilt = false;
	
	public Label labDisplay, labGroup, labSum, labResource, labEdit, labRemove; 
	public Label labLeft, labAbove, labLeftAbove, labSmry, labGroupType;
	
	public TablePanel() throws WRException
	{
		super("data_table", TablePanel.class.getName());
	}

	private void ensureUIElements()
	{
		// The flag limits building to one time per instance, so later refreshes only rebind.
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
