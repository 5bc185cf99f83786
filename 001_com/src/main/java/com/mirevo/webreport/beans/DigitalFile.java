/*
 * Holds a signing ID file's bytes and its password, and converts both to and from a JSON object.
 * In that object the bytes travel as Base64 text under "data" and the password under "pwd".
 * toString and parse both go through this JSON form.
 */
package com.mirevo.webreport.beans;

import com.mirevo.webreport.ResultObject;
import com.mirevo.webreport.util.json.JSONException;
import com.mirevo.webreport.util.json.JSONObject;

import java.util.Base64;

/**
 * A digital ID file for signing PDF exports, with its password. The JSON form carries the file
 * as Base64 text.
 */
public final class DigitalFile implements ResultObject {

	private final byte[] data;
	private final String password;

	private static final long serialVersionUID = -8876129370255214780L;

	public DigitalFile(byte[] data, String password) {
		this.data = data;
		this.password = password;
	}

	public byte[] getData() {
		return data;
	}

	public String getPassword() {
		return password;
	}

	public String getObjectClass() {
		return getClass().getName();
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// A null array is written as empty text, which parse decodes to a zero-length array, so
		// null data comes back as new byte[0].
		jo.put("data", data == null ? "" : Base64.getEncoder().encodeToString(data));
		if (password != null)
			jo.put("pwd", password);
		return jo;
	}

	/**
	 * @throws JSONException when the text is not a JSON object or the data is not Base64
	 */
	public static DigitalFile parse(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		byte[] data;
		try {
			data = Base64.getDecoder().decode(jo.optString("data", ""));
		} catch (IllegalArgumentException e) {
			throw new JSONException(e);
		}
		// A missing "pwd" asks for the default null, which matches toJSONObject leaving the key
		// out for a null password.
		return new DigitalFile(data, jo.optString("pwd", null));
	}
}
