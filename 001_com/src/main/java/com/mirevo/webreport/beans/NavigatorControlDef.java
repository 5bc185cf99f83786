/*
 * Holds a navigator control's button order as an int array and converts it to and from JSON under
 * the "order" key.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONArray;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

public class NavigatorControlDef implements ResultObject {
	private int[] btnOrder;

	private static final long serialVersionUID = -2624794074942951669L;

	public int[] getBtnOrder() {
		return btnOrder;
	}

	public void setBtnOrder(int[] layout) {
		this.btnOrder = layout;
	}

	public static NavigatorControlDef parse(final String string) throws JSONException {
		return parse(new JSONObject(string));
	}

	public static NavigatorControlDef parse(final JSONObject object) {
		NavigatorControlDef result = new NavigatorControlDef();
		JSONArray ja = object.optJSONArray("order");
		// A missing "order" gives a zero-length array rather than null, so parsed objects have a
		// non-null order. Example: {"order":[2,0,1]} gives {2,0,1}.
		int len = ja == null ? 0 : ja.length();
		int[] arr = new int[len];
		for (int i = 0; i < len; i++) {
			arr[i] = ja.optInt(i);
		}
		result.setBtnOrder(arr);
		return result;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		// Only a never-set or null order is omitted; an empty parsed array is non-null and still
		// gets the key.
		if (btnOrder != null) {
			JSONArray ja = JSONArray.int1ArrayToJSONArray(btnOrder);
			obj.put("order", ja);
		}
		return obj;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}

}
