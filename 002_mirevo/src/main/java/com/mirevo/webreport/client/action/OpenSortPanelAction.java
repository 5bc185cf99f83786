/*
 * Returns the sort panel's HTML in a JSON object under the "data" key, built from a refreshed
 * SortPanel. Every error is answered with a message in the inherited locale rather than an error
 * page.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.ActionEnvImpl;
import com.mirevo.webreport.client.ui.studio.SortPanel;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class OpenSortPanelAction extends AbstractAction {

	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			// When the environment check fails, the message is still localized with the inherited
			// locale field.
			return writeErrorMessage(res, e, locale);
		}

		ActionEnvImpl env = new ActionEnvImpl(win, Aparam);

		res.setContentType("text/html; charset=utf-8");
		try {
			SortPanel panel = new SortPanel(env);
			panel.refresh();

			JSONObject json = new JSONObject();
			// Storing the HTML as a JSON string value escapes it, so markup and quotes survive the
			// trip to the client.
			json.put("data", panel.getHtmlString());
			writeResponse(res, json.toString());

			return 0;
		} catch (WRException e) {
			Logger.logE(e);
			return writeErrorMessage(res, e, locale);
		} catch (JSONException e) {
			// JSONException gets code 196608, so a single writeErrorMessage path handles both
			// failure kinds.
			WRException ex = new WRException(196608, e);
			Logger.logE(ex);
			return writeErrorMessage(res, ex, locale);
		}
	} // end doAction
}
