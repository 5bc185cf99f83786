/*
 * Lazily builds the font, size and color labels under "fontedit_" and binds them on each refresh.
 * The constructor only stores env, and getJSONData returns null.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class FontEdit extends BaseUIModel {

	private boolean bound;

	public Label fontLabel;
	public Label sizeLabel;
	public Label colorLabel;

	public FontEdit(ActionEnv env) throws WRException {
		super(FontEdit.class.getName());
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

	private void ensureElements() {
		// The build happens once; bound then short-circuits every later call.
		if (bound)
			return;

		buildUIElements(prefix, null, true);
		bound = true;
	}

	private String prefix = "fontedit_";
}
