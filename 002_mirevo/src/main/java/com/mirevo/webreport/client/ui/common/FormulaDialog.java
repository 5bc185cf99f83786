package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Formula editor model holding labels only; getJSONData always returns null.
 */
public class FormulaDialog extends BaseUIModel {

	private boolean bound;

	public Label labName;
	public Label labFields;
	public Label labFuncs;
	public Label labOpers;
	public Label labNoErrorTip;
	public Label labSynTip;
	public Label labOpTip;
	public Label labColorTip;

	/**
	 * env is set directly here rather than through init(env).
	 */
	public FormulaDialog(ActionEnv env) throws WRException {
		super(FormulaDialog.class.getName());
		bound = false;
		this.env = env;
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

	/**
	 * Builds once; refresh then only rebinds.
	 */
	private void ensureElements() {
		if (bound)
			return;

		buildUIElements(prefix, null, true);
		bound = true;
	}

	private String prefix = "formula_";
}
