/*
 * Closes one or more open reports in the current window, then writes an empty success result.
 * jrd_channels may hold a JSON array of channel ids, and the report for each parsed id is closed.
 * Without that parameter, only the current channel's report is closed.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ResultImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Report;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.Tools;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final
class CloseReportAction extends AbstractAction {

	public int doAction(ServletRequest req, ServletResponse resp) {
		try {
			checkActionEnv(req);
		} catch(WRException e) {
			return writeErrorMessage(resp, e, locale);
		}

		String channelids = (String)Aparam.getParameter("jrd_channels");
		String[] ids = null;
		if (channelids != null) {
			try {
				JSONArray array = new JSONArray(channelids);
				ids = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					ids[i] = array.optString(i);
				}
			} catch (JSONException e) {
				WRException we = new WRException(196610, e);
				Logger.logE(we);
				// Malformed JSON is logged and treated as absent, so the current channel's report
				// is closed instead and the response still reports success.
				ids = null;
			}
		}

		if (ids == null) {
			closeReport(channel_id);
		} else {
			for (int i = 0, len = ids.length; i < len; i++) {
				ID childId = Tools.parseID(ids[i]);
				closeReport(childId);
			}
		}

		return super.writeResultMessage(resp, new ResultImpl(), locale);
    }

	private void closeReport(ID id) {
		Report report = (Report)win.getReport(id);
		// Ids with no report in the window are skipped; a report that is found is closed before it
		// is removed from the window.
		if (report != null) {
			report.close();
			win.rmvObject(id);
		}
	}
}
