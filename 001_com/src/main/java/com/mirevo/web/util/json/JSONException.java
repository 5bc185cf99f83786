/*
 * An unchecked exception, since toString throws it without declaring it. It carries a message or
 * wraps an org.json error as its cause.
 */
package com.mirevo.web.util.json;

/**
 * Thrown when a text is not JSON, or when a value is missing or cannot be written as JSON. It is
 * a webreport JSONException, so a catch of either one catches it.
 */
public class JSONException extends com.mirevo.webreport.util.json.JSONException {

	private static final long serialVersionUID = 2279125733187417504L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		super(cause);
	}
}
