/*
 * Supplies the labels and a browse button for the hyperlink editor, covering report, URL and
 * e-mail targets, parameters and conditions. They are built under "linkto_" during the first
 * refresh and bound on each refresh. The constructor only stores env, and getJSONData returns
 * null.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

public class LinkToEditorDialog extends BaseUIModel {

	private boolean bound;

	public Label labHyperlink;
	public Label labLinkTypeHint;
	public Label labLinkToReport;
	public Label labLinkToURL;
	public Label labLinkToEMail;
	public Label labTargetReportSet;
	public Label labTargetReport;
	public Label labTargetComponentType;
	public Label labParameters;
	public Label labName;
	public Label labField;
	public Label labComponents;
	public Label labConditions;
	public Label labMain;
	public Label labOp;
	public Label labTarget;
	public Label labIsOpenNewWin;
	public Button btnBrowser;

	public LinkToEditorDialog(ActionEnv env) throws WRException {
		super(LinkToEditorDialog.class.getName());
		bound = false;
		this.env = env;
	}

	@Override
	public JSONObject getJSONData() {
		return null;
	}

	@Override
	public void refresh() {
		ensureElements();

		bindsUIElements(true);

	}

	private void ensureElements() {
		// The bound flag limits the build to one call, so later refreshes only rebind the elements
		// that already exist.
		if (bound)
			return;

		buildUIElements(prefix, null, true);
		bound = true;
	}

	private String prefix = "linkto_";
}
