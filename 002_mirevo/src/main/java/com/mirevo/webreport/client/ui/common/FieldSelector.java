/*
 * Builds the field-selector labels lazily on the first refresh and binds them again on every
 * refresh. The bound flag keeps buildUIElements to a single call per instance, and getJSONData
 * supplies no data.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class FieldSelector extends BaseUIModel {

	private boolean bound;

	public Label labFilterOn;
	public Label labAllLabel;
	public Label labApplyTo;

	public FieldSelector(ActionEnv env) throws WRException {
		super(FieldSelector.class.getName());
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
		// This runs once per instance; later calls return at once because bound stays true.
		if (bound)
			return;

		buildUIElements(prefix, null, true);

		bound = true;
	}

	private String prefix = "prop_";
}
