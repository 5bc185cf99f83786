/*
 * Checks the action environment, then sends the request parameters to the server unchanged and
 * writes back the result.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.ActionResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.util.Logger;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final
class DemoAction extends AbstractAction {

	public int doAction(ServletRequest req, ServletResponse resp) {
		try {
			checkActionEnv(req);
		} catch(WRException e) {
			return writeErrorMessage(resp, e, locale);
		}

		ActionResult result = null;
		try {
			result = WRS.doAction(tid, channel_id, Aparam);
		} catch(WRException e) {
			Logger.logE(e);
			return super.writeErrorMessage(resp, e, locale);
		}

		return writeResultMessage(resp, result, locale);
    }
}
