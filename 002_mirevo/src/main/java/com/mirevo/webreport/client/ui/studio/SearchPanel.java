/*
 * Supplies the localized text labels for the studio search panel to its view template. The labels
 * are built once, lazily, on the first refresh, in the locale of the report window's user reached
 * through the ActionEnv given at construction. Every refresh then puts the same eleven Label
 * objects into the view context under short keys. getJSONData returns null, so the panel keeps no
 * JSON state of its own.
 */
package com.mirevo.webreport.client.ui.studio;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Locale;

public class SearchPanel extends BaseUIModel {
	/**
	 * Prepended to each label's key to form its element id, e.g. "studio_search_" + "matchCase"
	 * gives "studio_search_matchCase".
	 */
	public static final String ID_PREFIX = "studio_search_";
	private ActionEnv actionEnv;
	/**
	 * Guards init so the labels are built only once per panel, which fixes the locale at the first
	 * refresh; a later change of the user's locale does not reach these labels.
	 */
	private boolean labelsReady = false;
	// Labels
	private Label labSearch;
	private Label labHighlight;
	private Label labFindWholeWord;
	private Label labMatchCase;
	private Label labSearchReport;
	private Label labSelectField;
	private Label labDirection;
	private Label labDown;
	private Label labUp;
	private Label labValue;
	private Label labValueRange;

	public SearchPanel(ActionEnv actionEnv) throws WRException {
		super(SearchPanel.class.getName());

		this.actionEnv = actionEnv;
	}

	private void init() {
		if (labelsReady) return;

		// The report window and its user info must be reachable through actionEnv when the first
		// refresh runs, not just at construction.
		Locale locale = actionEnv.getReportWindow().getUserInfo().getLocale();
		labSearch = new Label(ID_PREFIX + "search", "search", locale);
		labFindWholeWord = new Label(ID_PREFIX + "findWholeWord", "findWholeWord", locale);
		labHighlight = new Label(ID_PREFIX + "highlight", "highlight", locale);
		labMatchCase = new Label(ID_PREFIX + "matchCase", "matchCase", locale);
		labSearchReport = new Label(ID_PREFIX + "searchReport", "searchReport", locale);
		labSelectField = new Label(ID_PREFIX + "selectField", "selectField", locale);
		labDirection = new Label(ID_PREFIX + "direction", "direction", locale);
		labDown = new Label(ID_PREFIX + "down", "down", locale);
		labUp = new Label(ID_PREFIX + "up", "up", locale);
		labValue = new Label(ID_PREFIX + "value", "value", locale);
		labValueRange = new Label(ID_PREFIX + "valueRange", "valueRange", locale);

		labelsReady = true;
	}

	public JSONObject getJSONData() {
		return null;
	}

	public void refresh() {
		init();

		// The context keys are the bare label names, not the prefixed element ids, so the view
		// refers to labels by these keys.
		viewLogic.putContextValue("search", labSearch);
		viewLogic.putContextValue("highlight", labHighlight);
		viewLogic.putContextValue("findWholeWord", labFindWholeWord);
		viewLogic.putContextValue("value", labValue);
		viewLogic.putContextValue("valueRange", labValueRange);
		viewLogic.putContextValue("up", labUp);
		viewLogic.putContextValue("direction", labDirection);
		viewLogic.putContextValue("down", labDown);
		viewLogic.putContextValue("searchReport", labSearchReport);
		viewLogic.putContextValue("selectField", labSelectField);
		viewLogic.putContextValue("matchCase", labMatchCase);
	}
}
