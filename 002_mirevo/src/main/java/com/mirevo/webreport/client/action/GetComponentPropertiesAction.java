/*
 * Serves a request for component properties by parsing a JSON properties definition from the
 * "jrd_objdef" parameter, grouping its properties by component name, and asking the web report
 * service for each group. It merges the returned collections and writes them back as a JSON
 * message under the key "data". A failed environment check, parse, service call or serialization
 * ends the action with an error message instead.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.JCollection;
import com.mirevo.webreport.Property;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.WebReportService;
import com.mirevo.webreport.beans.PropertiesDef;
import com.mirevo.webreport.client.ClientContext;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class GetComponentPropertiesAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		ID winID = getWindowID();
		ID channelID = getChannelID();
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return super.writeErrorMessage(res, e, locale);
		}
		String objDef = (String) Aparam.getParameter("jrd_objdef");
		PropertiesDef def = null;
		try {
			def = PropertiesDef.parse(objDef);
		} catch (JSONException e) {
			WRException error = new WRException(196610, e);
			Logger.logE(error);
			return super.writeErrorMessage(res, error, locale);
		}
		// Grouping by component means the service is called once per component instead of once per
		// property. For example, properties on components A, A and B give two calls: one with two
		// properties and one with one.
		HashMap<String, ArrayList<Property>> componentMap = new HashMap<String, ArrayList<Property>>();
		Collection<Property> all = def.getAllProperties();
		for (Property p : all) {
			String name = p.getComponentName();
			if (!componentMap.containsKey(name)) {
				componentMap.put(name, new ArrayList<Property>());
			}
			componentMap.get(name).add(p);
		}
		JCollection aggregatedData = null;
		Result r = null;
		WebReportService ws = ClientContext.getWebReportService();
		// HashMap iteration order is unspecified, so the order of components in the merged result
		// is not fixed.
		for (String key : componentMap.keySet()) {
			Property[] ps = new Property[componentMap.get(key).size()];
			ps = componentMap.get(key).toArray(ps);
			r = ws.getComponentProperties(winID, channelID, null, key, ps);
			if (!r.isOK()) {
				return super.writeErrorMessage(res, r.getException(), locale);
			}
			ResultObject ro = r.getResultObject();
			// The first result becomes the accumulator and later results are appended to it, so
			// that first returned collection is modified in place.
			if (aggregatedData == null) {
				aggregatedData = (JCollection) ro;
			} else {
				aggregatedData.addAll((JCollection) ro);
			}
		}
		Object data = null;
		try {
			data = aggregatedData.toJSONObject();
		} catch (JSONException e) {
			WRException error = new WRException(196609, e);
			Logger.logE(error);
			return super.writeErrorMessage(res, error, locale);
		}
		ResultObject ro = new ResultObjectImpl("data", data);
		return writeMessage(res, new Message(ro, locale));
	}
}
