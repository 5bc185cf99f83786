/*
 * Wizard panel for page settings. The first refresh builds, in the NLSProvider's locale, a title,
 * two radio buttons with the web-report one checked, a page-setup label and a "page" font setting.
 * Each refresh puts the report window's id and its report's id into the context as "terminal" and
 * "channel", fills the name slot, and binds the radios, the label and the "docs" collection taken
 * from the report window. It also renders the font setting into the "font" slot when the template
 * has one.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ReportWindow;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.client.ui.Radio;
import com.mirevo.webreport.client.ui.common.FontSetting;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.Collection;
import java.util.Locale;

public final class PagePanel extends AbstractPanel {
	// Labels
	private Label labTitle;
	private Radio webrptRadio;
	private Radio prnrptRadio;
	private Label psetupLabel;
	private FontSetting fontSetting;
	// Flags
	private boolean labelsReady = false;

	public PagePanel() throws WRException {
		super("page", PagePanel.class.getName());
	}

	private void init() throws WRException {
		if (labelsReady) return;
		
		Locale locale = super.getNLSProvider().getLocale();
		String prefix = "wz_";

		labTitle = new Label(prefix + "page_title", "title", locale);
		webrptRadio = new Radio(prefix + "webrpt", "webrpt", locale);
		// These are only the starting states; init runs once, so later refreshes do not reset
		// them.
		webrptRadio.setChecked(true);

		prnrptRadio = new Radio(prefix + "prnrpt", "prnrpt", locale);
		prnrptRadio.setChecked(false);

		psetupLabel = new Label(prefix + "psetup", "psetup", locale);

		fontSetting = new FontSetting(env, "page");

		labelsReady = true;
	}

	public void destroy() {
		super.destroy();
	}

	public Label getPanelTitle() {
		return this.labTitle;
	}

	public int getPanelType() {
		return 0;
	}

	public void refresh() throws WRException {
		init();

		ReportWindow reportWindow = this.env.getReportWindow();
		viewLogic.putContextValue("terminal", reportWindow.getID());
		viewLogic.putContextValue("channel", reportWindow.getReport().getID());
		
		// Set the value for the name teg and is not a property from the iteration
		ViewLogic v = viewLogic.getViewLogic("name");

		if (v != null) {
			v.setValue(getName());
		}

		// The collection must be non-null whenever the template has a "docs" slot, since its size
		// is read there.
		Collection docs = (Collection) env.getReportWindow().getObject(Tools.parseID("docs"));

		viewLogic.putContextValue("webrpt", webrptRadio);
		viewLogic.putContextValue("prnrpt", prnrptRadio);
		viewLogic.putContextValue("psetup", psetupLabel);
		viewLogic.putContextValue("docs", docs);

		v = viewLogic.getViewLogic("docs");

		// For an empty collection the loop count is left as it was.
		if (v != null && docs.size() > 0) {
			v.setIterations(docs.size());
		}

		v = viewLogic.getViewLogic("font");
		if (v != null) {
			fontSetting.refresh();
			v.setValue(fontSetting.getHtmlString());
		}
	}

	public JSONObject getJSONData() {
		return null;
	}
}
