/*
 * Builds the single resource-tip label once under "measure_" on the first refresh and binds it on
 * each refresh; getJSONData returns null.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class MeasureBaseDialog extends BaseUIModel {

	private boolean bound;

	public Label labResourceTip;

	public MeasureBaseDialog(ActionEnv env) throws WRException {
		super(MeasureBaseDialog.class.getName());
		bound = false;
		super.init(env);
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
	 * MeasureDialog uses this same "measure_" prefix, so both dialogs pass identical prefixes to
	 * buildUIElements.
	 */
	private String prefix = "measure_";
}
