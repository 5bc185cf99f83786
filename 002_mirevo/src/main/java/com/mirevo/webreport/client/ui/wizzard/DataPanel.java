/*
 * Wizard panel for the report's data. On the first refresh it creates a "data" font setting and
 * three child panels (chart, table, crosstab), each initialized with this panel's env, so this
 * panel's own init(env) must have run first. Each refresh fills the name and font slots, refreshes
 * every child, and writes each child's HTML into the slot chosen by its panel type. It binds its
 * own UI elements last.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ui.Button;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.common.FontSetting;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DataPanel extends AbstractPanel {
	private static final String ID_PREFIX = "wz_data_";
	private boolean initialized = false;
	private List panels;
	private FontSetting fontSetting;
	// Labels
	public Label title;
	public Label labCompTitle;
	public Label labDs;
	public Button btnFilter;

	public DataPanel() throws WRException {
		super("data", DataPanel.class.getName());
	}

	public Label getPanelTitle() {
		return this.title;
	}

	public int getPanelType() {
		return 2;
	}

	private void init() throws WRException {
		if (initialized) return;

		buildUIElements(ID_PREFIX, null);

		// Children are created in a fixed order and receive env at creation, not on each refresh.
		panels = createPanels();
		// The font setting is refreshed and rendered only when the template has a "font" slot.
		fontSetting = new FontSetting(env, "data");

		initialized = true;
	}

	private List createPanels() throws WRException {
		ArrayList panels = new ArrayList();
		WizzardPanel panel;

		panel = new ChartPanel();
		panel.init(env);
		panels.add(panel);

		panel = new TablePanel();
		panel.init(env);
		panels.add(panel);

		panel = new CrosstabPanel();
		panel.init(env);
		panels.add(panel);

		return panels;
	}

	public void destroy() {
		super.destroy();
	}

	public void refresh() throws WRException {
		init();

		ViewLogic v = viewLogic.getViewLogic("name");

		if (v != null) {
			v.setValue(getName());
		}

		v = viewLogic.getViewLogic("font");
		if (v != null) {
			fontSetting.refresh();
			v.setValue(fontSetting.getHtmlString());
		}

		// Children are refreshed and rendered in the order createPanels added them.
		Iterator it = panels.iterator();
		WizzardPanel panel;

		while (it.hasNext()) {
			panel = (WizzardPanel) it.next();
			panel.refresh();

			// Chart, table and crosstab panels
			switch (panel.getPanelType()) {
				case 4 :
					v = viewLogic.getViewLogic("data_chart");
					break;

				case 5:
					v = viewLogic.getViewLogic("data_table");
					break;

				case 6:
					v = viewLogic.getViewLogic("data_crosstab");
					break;

				default :
					break;
			}

			// A slot missing from the template gives null for cases 4 to 6, and that child's HTML
			// is then not placed.
			if (v != null) {
				v.setValue(panel.getHtmlString());
			}
		}

		bindsUIElements();
	}

	public JSONObject getJSONData() {
		return null;
	}
}
