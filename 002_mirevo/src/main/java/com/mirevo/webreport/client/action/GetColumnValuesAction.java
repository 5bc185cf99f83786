/*
 * Returns a column's values as a JSON message. jrd_objdef is parsed into a ColumnValuesDef, and
 * buildAdapterInfo turns its fields into string properties of a ValuesAdapter adapter info for
 * WRS.getColumnValues. The ValueDataResult then receives the definition's SQL type, value type and
 * format plus the request locale and time zone. It is converted to JSON and sent under 'data', and
 * each failure is logged and answered with an error message.
 */
package com.mirevo.webreport.client.action;

import com.mirevo.webreport.AdapterInfoImpl;
import com.mirevo.webreport.Result;
import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.ResultObjectImpl;
import com.mirevo.webreport.ValueDataResult;
import com.mirevo.webreport.WRException;
import com.mirevo.webreport.beans.ColumnValuesDef;
import com.mirevo.webreport.client.Message;
import com.mirevo.webreport.client.util.Logger;
import com.mirevo.webreport.util.json.JSONException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import jet.dataservice.api.adapter.AdapterInfo;

public final class GetColumnValuesAction extends AbstractAction {
	@Override
	public int doAction(ServletRequest req, ServletResponse res) {
		try {
			checkActionEnv(req);
		} catch (WRException e) {
			return super.writeErrorMessage(res, e, locale);
		}

		String objDef = (String) reqParams.get("jrd_objdef");
		if (objDef == null) {
			// Unlike the other missing-parameter errors, this one does not name the parameter.
			WRException error = new WRException(524293);
			Logger.logE(error);
			return super.writeErrorMessage(res, error, locale);
		}

		ColumnValuesDef def = null;
		Object data = null;
		try {
			def = ColumnValuesDef.parse(objDef);
		} catch (JSONException e) {
			WRException error = new WRException(196610, e);
			Logger.logE(error);
			return super.writeErrorMessage(res, error, locale);
		}

		String compName = def.getCompName();
		ValueDataResult vdResult;
		Result r = null;
		try {
			AdapterInfo ai = buildAdapterInfo(def);
			r = WRS.getColumnValues(tid, channel_id, null, compName, ai);
			if (!r.isOK()) {
				WRException error = r.getException();
				Logger.logE(error);
				return super.writeErrorMessage(res, error, locale);
			}
			vdResult = (ValueDataResult) r.getResultObject();
		} catch (WRException e) {
			Logger.logE(e);
			return super.writeErrorMessage(res, e, locale);
		}
		// These settings come from the request definition, not the service, and are applied before
		// the JSON conversion.
		vdResult.setSqlType(def.getSqlType());
		vdResult.setValueType(def.getValueType());
		vdResult.setLocale(locale);
		vdResult.setTimeZone(timezone);
		vdResult.setFormat(def.getFormat());

		data = null;
		try {
			data = vdResult.toJSONObject();
		} catch (JSONException e) {
			WRException error = new WRException(196609, e);
			Logger.logE(error);
			return super.writeErrorMessage(res, error, locale);
		}
		ResultObject ro = new ResultObjectImpl("data", data);
		return writeMessage(res, new Message(ro, locale));
	}

	/**
	 * Column, datasource, query and bv are added only when non-null, and topN and bottomN only
	 * when positive. index, num, type and sqlType are always set as decimal strings. For example,
	 * topN 10 with bottomN 0 adds topN='10' and no bottomN key.
	 */
	private AdapterInfo buildAdapterInfo(ColumnValuesDef def) {
		AdapterInfoImpl info = new AdapterInfoImpl("ValuesAdapter");
		String column = def.getColumn();
		if (column != null) {
			info.setProperty("column", column);
		}
		String dataSource = def.getDataSourceName();
		if (dataSource != null) {
			info.setProperty("datasource", dataSource);
		}
		String query = def.getQueryName();
		if (query != null) {
			info.setProperty("query", query);
		}
		String bizVariable = def.getBusinessName();
		if (bizVariable != null) {
			info.setProperty("bv", bizVariable);
		}
		info.setProperty("index", Integer.toString(def.getIndex()));
		info.setProperty("num", Integer.toString(def.getNum()));
		info.setProperty("type", Integer.toString(def.getValueType()));
		info.setProperty("sqlType", Integer.toString(def.getSqlType()));
		int topN = def.getTopN();
		if (topN > 0) {
			info.setProperty("topN", Integer.toString(topN));
		}
		int bottomN = def.getBottomN();
		if (bottomN > 0) {
			info.setProperty("bottomN", Integer.toString(bottomN));
		}
		return info;
	}
}
