/*
 * Supplies the three localized labels of the studio sort panel to its view. The first refresh
 * builds them in the locale of the report window's user. Each refresh binds them to the view
 * context under their short keys. getJSONData returns null.
 */
package com.mirevo.webreport.client.ui.studio;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

public class SortPanel extends BaseUIModel {
	public static final String ID_PREFIX = "studio_sort_";
	private ActionEnv actionEnv;
	private boolean labelsReady = false;
	// Labels
	private Label labSortScope;
	private Label labApply;
	private Label labReset;

	public SortPanel(ActionEnv actionEnv) throws WRException {
		super(SortPanel.class.getName());

		this.actionEnv = actionEnv;
	}

	private void init() {
		// Labels are built on the first refresh only, and later calls reuse them with the locale
		// fixed at that time.
		if (labelsReady) return;

		Locale locale = actionEnv.getReportWindow().getUserInfo().getLocale();
		labSortScope = new Label(ID_PREFIX + "sortScope", "sortScope", locale);
		labReset = new Label(ID_PREFIX + "reset", "reset", locale);
		labApply = new Label(ID_PREFIX + "apply", "apply", locale);

		labelsReady = true;
	}

	public JSONObject getJSONData() {
		return null;
	}

	public void refresh() {
		init();

		// Keys are the unprefixed names, e.g. "sortScope", while the element id is
		// "studio_sort_sortScope".
		viewLogic.putContextValue("sortScope", labSortScope);
		viewLogic.putContextValue("apply", labApply);
		viewLogic.putContextValue("reset", labReset);
	}
}
