/*
 * Unchecked error of the JSON wrappers; org.json failures are rethrown as this type.
 */
package com.mirevo.webreport.util.json;

/**
 * Thrown when a text is not JSON, or when a value is missing or of another type than asked for.
 */
public class JSONException extends RuntimeException {

	private static final long serialVersionUID = -3125946416416296236L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		// Keeps the cause's message as its own message.
		super(cause.getMessage(), cause);
	}
}
