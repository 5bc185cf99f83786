/*
 * Backs the split-cell page. The first refresh builds the dialog's elements under "splitcell_".
 * Every refresh rebinds the elements and puts all action parameters of the current request into
 * the view context as "param".
 */
package com.mirevo.webreport.client.ui.dialog;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

/**
 * Dialog to split a tabular cell into rows and columns. The page posts SplitTabularCellAction
 * for the cell it was opened on (jrd_component), in the window and channel it was opened in.
 */
public class SplitCellProperties extends BaseUIModel {

	/**
	 * False until ensureElements has built the elements once.
	 */
	private boolean bound;

	public Label labRows;
	public Label labColumns;

	public SplitCellProperties(ActionEnv env) throws WRException {
		super(SplitCellProperties.class.getName());
		bound = false;
		this.env = env;
	}

	@Override
	public void refresh() {
		ensureElements();

		bindsUIElements(true);
		// The whole Properties object of the request is passed, not single values, and it is read
		// again on each refresh.
		viewLogic.putContextValue("param", env.getActionParameter().getAllParameters());
	}

	@Override
	public JSONObject getJSONData() {
		return null;
	}

	/**
	 * Elements are built on the first refresh only, then reused.
	 */
	private void ensureElements() {
		if (bound)
			return;

		buildUIElements(prefix, null, true);
		bound = true;
	}

	/**
	 * Field initializers run before the constructor body, so prefix is already set when refresh
	 * uses it, even though it is declared last.
	 */
	private String prefix = "splitcell_";
}
