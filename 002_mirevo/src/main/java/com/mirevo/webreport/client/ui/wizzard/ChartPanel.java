/*
 * Wizard sub-panel for chart data. On the first refresh it builds its UI elements with the
 * "wz_data_" prefix and gathers all chart types into one JSON object. Each refresh binds the
 * elements and writes that JSON as text into the template's "chartTypes" slot, if there is one.
 * DataPanel places this panel's HTML in its "data_chart" slot because the panel type is 4.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.ChartTypes;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

public final class ChartPanel extends AbstractPanel {
	private static final String ID_PREFIX = "wz_data_";
	private boolean initialized = false;
	// Labels
	public Label labShowValue;
	public Label labAxis1;
	public Label labAxis2;
	public Label labCategory;
	public Label labSeries;
	public Label labResource;
	public Label labEdit;
	public Label labRemove;
	// Json Data
	private JSONObject chartTypes;

	public ChartPanel() throws WRException {
		super("data_chart", ChartPanel.class.getName());
	}

	private void init() {
		if (initialized) return;

		buildUIElements(ID_PREFIX, null);

		// Runs after the UI elements so that initialized is set only when both steps succeed.
		buildChartTypes();

		initialized = true;
	}

	private void buildChartTypes() {
		try {
			// The built object has three keys: "primary" holds the primary-type array as returned,
			// "typeList" maps each primary type's name to its object, and "combo" maps each name
			// to getAllComboTypes for that name.
			chartTypes = new JSONObject();
			JSONArray primary = ChartTypes.getAllPrimaryTypes();
			JSONObject combo = new JSONObject();
			JSONObject typeList = new JSONObject();

			for (int i = 0; i < primary.length(); i++) {
				JSONObject type = primary.getJSONObject(i);
				String primaryName = type.getString("name");

				combo.put(primaryName, ChartTypes.getAllComboTypes(primaryName));
				typeList.put(primaryName, type);
			}

			chartTypes.put("primary", primary);
			chartTypes.put("typeList", typeList);
			chartTypes.put("combo", combo);
		}
		catch (JSONException ex) {
			// A JSON failure escapes init before initialized is set, so the next refresh tries
			// again.
			throw new WRException(196608, ex);
		}
	}

	public Label getPanelTitle() {
		return null;
	}

	public int getPanelType() {
		return 4;
	}

	public void refresh() {
		init();

		bindsUIElements();

		ViewLogic v = viewLogic.getViewLogic("chartTypes");

		if (v != null) {
			v.setValue(chartTypes.toString());
		}
	}

	public JSONObject getJSONData() {
		return null;
	}
}
