package com.mirevo.webreport;

import com.mirevo.webreport.util.json.JSONException;

import jet.dataservice.api.adapter.GMapDataModel;

/**
 * Map data of a map component, written as the common data result fields.
 */
public final class GMapDataResult extends DataResult implements ResultObject {

	public GMapDataResult(GMapDataModel model) {
		this.model = model;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		return super.toJSONObject();
	}

	private transient GMapDataModel model;

	private static final long serialVersionUID = 2906553811926474519L;
}
