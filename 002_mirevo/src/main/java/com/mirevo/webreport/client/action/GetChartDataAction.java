/*
 * Returns a component's chart data as a JSON message. After checkActionEnv, the required
 * jrd_component name goes to WRS.getChartData with a ChartAdapter adapter info and the terminal
 * and channel ids. The ChartDataResult is given the request locale and time zone, converted to
 * JSON and wrapped under the key 'data'. Every failure, including a missing component name or a
 * JSON error, is logged and sent as an error message in the request locale.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.AdapterInfoImpl;
import com.mirevo.webreport.ChartDataResult;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public final class GetChartDataAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return super.writeErrorMessage(res, e, locale);
		}
		String compName = (String) reqParams.get("jrd_component");
		if (compName == null) {
			WRException error = new WRException(524293, "jrd_component");
			Logger.logE(error);
			return super.writeErrorMessage(res, error, locale);
		}
		AdapterInfoImpl adapterInfo = new AdapterInfoImpl("ChartAdapter");
		Result r = null;
		ChartDataResult chartDataResult;
		try {
			r = WRS.getChartData(tid, channel_id, null, compName, adapterInfo);
			if (!r.isOK()) {
				WRException error = r.getException();
				Logger.logE(error);
				return super.writeErrorMessage(res, error, locale);
			}
			chartDataResult = (ChartDataResult) r.getResultObject();
		} catch (WRException e) {
			Logger.logE(e);
			return super.writeErrorMessage(res, e, locale);
		}
		chartDataResult.setLocale(locale);
		chartDataResult.setTimeZone(timezone);
		Object data = null;
		try {
			data = chartDataResult.toJSONObject();
		} catch (JSONException e) {
			WRException error = new WRException(196609, e);
			Logger.logE(error);
			return super.writeErrorMessage(res, error, locale);
		}
		ResultObject ro = new ResultObjectImpl("data", data);
		return writeMessage(res, new Message(ro, locale));
	}
}
