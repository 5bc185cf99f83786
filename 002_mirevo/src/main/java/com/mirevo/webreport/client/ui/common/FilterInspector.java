/*
 * Holds four labels for the filter inspector. They are built under "inspector_" the first time
 * refresh runs and bound on that call and every later one; no JSON data is produced.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class FilterInspector extends BaseUIModel {

	private boolean bound;

	public Label dialog;
	public Label onscreen;
	public Label drill;
	public Label query;

	public FilterInspector(ActionEnv env) throws WRException {
		super(FilterInspector.class.getName());
		bound = false;
		init(env);
	}

	@Override
	public void refresh() {
		ensureElements();

		bindsUIElements(true);

	}

	@Override
	public JSONObject getJSONData() {
		return null;
	}

	private void ensureElements() {
		// This guard lets buildUIElements run only once per instance, no matter how often refresh
		// is called.
		if (bound)
			return;

		buildUIElements(prefix, null, true);
		bound = true;
	}

	private String prefix = "inspector_";
}
