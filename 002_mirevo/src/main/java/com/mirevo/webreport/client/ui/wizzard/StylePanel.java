/*
 * Wizard panel for choosing a report style. The first refresh builds UI elements with the "wz_"
 * prefix and a title, asks the web report service for the supported styles, and turns them into a
 * JSON array. Every refresh binds the elements, fills the name slot and writes the array as text
 * into the "styles" slot if present. A failed service result makes init throw that result's
 * exception, leaving the panel uninitialized so the next refresh asks the service again.
 */
package com.mirevo.webreport.client.ui.wizzard;

import com.mirevo.webreport.ReportStyle;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.ui.Label;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;
import com.mirevo.webreport.util.template.ViewLogic;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public final class StylePanel extends AbstractPanel {
	// Labels
	private Label labTitle;
	public Label slabel;
	public Label labDesc;
	// Json data
	private JSONArray styles;
	// Flag
	private boolean initialized = false;

	public StylePanel() throws WRException {
		super("style", StylePanel.class.getName());
	}

	public Label getPanelTitle() {
		return this.labTitle;
	}

	public int getPanelType() {
		return 3;
	}

	private void init() throws WRException {
		if (initialized) return;

		String prefix = "wz_";
		buildUIElements(prefix, null);

		Locale locale = super.getNLSProvider().getLocale();
		labTitle = new Label(prefix + "style_title", "title", locale);

		// Supported report styles from the service
		Result result = ClientContext.getWebReportService().getSupportedReportStyles();

		if (!result.isOK()) {
			throw result.getException();
		}

		// buildStyles casts every element to ReportStyle, so the result object must be a
		// collection holding only ReportStyle objects.
		Collection docs = (Collection) result.getResultObject();
		buildStyles(docs);

		initialized = true;
	}

	private void buildStyles(Collection docs) throws WRException {
		Iterator it = docs.iterator();
		// The array is replaced before the loop. If one style fails to convert, the thrown
		// WRException leaves styles partly filled and initialized false.
		styles = new JSONArray();

		while (it.hasNext()) {
			try {
				ReportStyle style = (ReportStyle) it.next();
				styles.put(style.toJSONObject());
			}
			catch (JSONException ex) {
				throw new WRException(196609, ex);
			}
		}
	}

	public void destroy() {
		super.destroy();
	}
	
	public void refresh() throws WRException {
		init();

		bindsUIElements();

		ViewLogic v = viewLogic.getViewLogic("name");

		if (v != null) {
			v.setValue(getName());
		}

		v = viewLogic.getViewLogic("styles");

		if (v != null) {
			// The whole array is written as one JSON text, e.g. "[{...},{...}]" for two styles.
			String scriptStr = styles.toString();
			v.setValue(scriptStr);
		}
	}

	public JSONObject getJSONData() {
		return null;
	}
}
