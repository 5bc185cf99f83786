/*
 * Assembles a component-insertion wizard for a chart, crosstab or table. The first refresh creates
 * a FontSetting named "data", builds the "wz_data_" elements, and picks a panel and an empty
 * component definition that match compType. Each refresh then renders the font panel and the data
 * panel into their slots and writes the definition's text form. A nested model is refreshed only
 * when its slot exists in the view.
 */
package com.mirevo.webreport.client.ui.common;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ChartDef;
import com.mirevo.webreport.beans.ComponentDef;
import com.mirevo.webreport.beans.CrosstabDef;
import com.mirevo.webreport.beans.TableDef;
import com.mirevo.webreport.client.ActionEnv;
import com.mirevo.webreport.client.ui.BaseUIModel;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.wizzard.AbstractPanel;
import com.mirevo.webreport.client.ui.wizzard.ChartPanel;
import com.mirevo.webreport.client.ui.wizzard.CrosstabPanel;
import com.mirevo.webreport.client.ui.wizzard.TablePanel;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

public class InsertingWizzard extends BaseUIModel {

	public static final String COMP_TYPE_CHART = "Chart";
	public static final String COMP_TYPE_CROSSTAB = "Crosstab";
	public static final String COMP_TYPE_TABLE = "Table";

	public Label labCompTitle;
	public Label labDs;
	public Button btnFilter;

	public InsertingWizzard(ActionEnv env, String compType, String className)
			throws WRException {
		// The base-model name comes from the caller, unlike the other dialogs here, which pass
		// their own class name.
		super(className);

		this.env = env;
		this.compType = compType;
	}

	@Override
	public void refresh() throws WRException {
		ensureElements();

		bindsUIElements(true);

		ViewLogic vl = viewLogic.getViewLogic("font");

		if (vl != null) {
			fontSetting.refresh();
			vl.setValue(fontSetting.getHtmlString());
		}

		vl = viewLogic.getViewLogic("data_panel");

		if (vl != null) {
			panel.refresh();
			vl.setValue(panel.getHtmlString());

		}

		vl = viewLogic.getViewLogic("compDef");

		if (vl != null) {
			vl.setValue(compDef.toString());
		}

	}

	@Override
	public JSONObject getJSONData() {
		return null;
	}

	private void ensureElements() throws WRException {
		if (built)
			return;

		String prefix = "wz_data_";

		fontSetting = new FontSetting(env, "data");

		buildUIElements(prefix, null, true);

		// compType must not be null, since equalsIgnoreCase is called on it. Any value other than
		// chart or crosstab, such as "TABLE" or "x", falls through to the table panel.
		if (compType.equalsIgnoreCase(COMP_TYPE_CHART)) {
			panel = new ChartPanel();
			compDef = new ChartDef();
		} else if (compType.equalsIgnoreCase(COMP_TYPE_CROSSTAB)) {
			panel = new CrosstabPanel();
			compDef = new CrosstabDef();
		} else {
			panel = new TablePanel();
			compDef = new TableDef();
		}

		// The panel gets env here, before any refresh calls its own refresh.
		panel.init(env);

		built = true;
	}

	private boolean built = false;

	private String compType;
	private AbstractPanel panel;
	private ComponentDef compDef;

	private FontSetting fontSetting;
}
