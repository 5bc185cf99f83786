/*
 * Lazily builds the filter-control labels under the "prop_" prefix on the first refresh and
 * rebinds them on each refresh; it returns no JSON data.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class FilterControl extends BaseUIModel {

	private boolean bound;

	public Label labFilterOn;
	public Label labApplyTo;
	public Label labAllLabel;

	public FilterControl(ActionEnv env) throws WRException {
		super(FilterControl.class.getName());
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
		if (bound)
			return;

		buildUIElements(prefix, null, true);
		bound = true;
	}

	/**
	 * This is the same "prop_" prefix FieldSelector uses. The field initializer runs before the
	 * constructor body, so the value is set before ensureElements can read it.
	 */
	private String prefix = "prop_";
}
