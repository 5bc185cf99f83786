/*
 * Wizard sub-panel for crosstab data, reporting panel type 6 so that DataPanel puts its HTML in
 * the "data_crosstab" slot. The first refresh builds its UI elements with the "wz_data_" prefix.
 * Every refresh binds them. It has no title and no JSON data.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public final class CrosstabPanel extends AbstractPanel {
	private static final String ID_PREFIX = "wz_data_";
	private boolean initialized = false;
	// Labels
	public Label labRows;
	public Label labCols;
	public Label labSummary;
	public Label labResource;
	public Label labEdit;
	public Label labRemove;

	public CrosstabPanel() throws WRException {
		super("data_crosstab", CrosstabPanel.class.getName());
	}

	private void init() {
		if (initialized) return;

		buildUIElements(ID_PREFIX, null);

		initialized = true;
	}

	public Label getPanelTitle() {
		return null;
	}

	public int getPanelType() {
		return 6;
	}

	public void refresh() {
		init();

		bindsUIElements();
	}

	public JSONObject getJSONData() {
		return null;
	}
}
