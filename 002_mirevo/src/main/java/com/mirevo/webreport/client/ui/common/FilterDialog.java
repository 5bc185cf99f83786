/*
 * Supplies the filter dialog's two labels and its add, delete, group, ungroup, move and mode
 * buttons. They are built once under the "filter_" prefix on the first refresh and bound again on
 * each refresh; getJSONData returns null.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class FilterDialog extends BaseUIModel {

	private boolean bound;
	public Label filterLabel;
	public Label expLabel;
	public Button btnAdd;
	public Button btnDelete;
	public Button btnGroup;
	public Button btnUnGroup;
	public Button btnUp;
	public Button btnDown;
	public Button btnAdvanced;
	public Button btnBasic;

	public FilterDialog(ActionEnv env) throws WRException {
		super(FilterDialog.class.getName());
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
		// The bound flag makes repeated refreshes skip the build and only rebind the elements that
		// already exist.
		if (bound)
			return;

		buildUIElements(prefix, null, true);
		bound = true;
	}

	private String prefix = "filter_";
}
