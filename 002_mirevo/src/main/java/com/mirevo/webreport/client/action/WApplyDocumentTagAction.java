/*
 * Applies a document tag on the report server and returns the refreshed template to the client.
 * After the environment check it runs the server action with Aparam on this tid and channel. It
 * then fetches the component for the same tid and channel, with both remaining arguments null, and
 * serialises it as JSON under "template".
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebRptObject;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class WApplyDocumentTagAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest request, ServletResponse response) {
		// Check whether the action environment is ready.
		try {
			checkActionEnv(request);
		} catch (WRException e) {
			return writeErrorMessage(response, e, locale);
		}

		// Call WebReport server
		Result result;
		Result result2;
		JSONObject cdata;
		try {
			// Both server calls report failure through their Result instead of throwing. Each
			// result is therefore checked and its exception rethrown into the shared catch, which
			// logs it and answers with an error.
			result = WRS.doAction(tid, channel_id, Aparam);
			if (!result.isOK()) {
				throw result.getException();
			}

			result2 = WRS.getComponent(tid, channel_id, null, null);
			if (!result2.isOK()) {
				throw result2.getException();
			}

			WebRptObject templ = (WebRptObject) (result2.getResultObject());
			try {
				cdata = templ.toJSONObject();
			} catch (JSONException e) {
				WRException wre = new WRException(196609, e);
				Logger.logE(wre);
				return super.writeErrorMessage(response, wre, locale);
			}
		} catch (WRException e) {
			Logger.logE(e);
			return super.writeErrorMessage(response, e, locale);
		}

		// Feed back the message to client
		Message message = new Message(new ResultObjectImpl("template", cdata), locale);
		return super.writeMessage(response, message);
	}
}
