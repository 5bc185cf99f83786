/*
 * Provides the measure name, mapping name and aggregation labels. They are built on the first
 * refresh and rebound on each later one; getJSONData returns null.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class MeasureDialog extends BaseUIModel {

	private boolean bound;

	public Label labMeasureName;
	public Label labMappingName;
	public Label labAgg;

	public MeasureDialog(ActionEnv env) throws WRException {
		super(MeasureDialog.class.getName());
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
		// After the first build, bound stays true for the life of the instance, so buildUIElements
		// is never called twice.
		if (bound)
			return;

		buildUIElements(prefix, null, true);
		bound = true;
	}

	private String prefix = "measure_";
}
