/*
 * Wraps an ID text with value equality so that IDs work as map keys; only this package can
 * construct one, mainly through Tools.
 */
package com.mirevo.webreport.util;

import java.io.Serializable;

/**
 * An identifier of windows, channels, tasks and binary data. Two IDs are equal when their text
 * is equal, and the text read back through {@link Tools#parseID(String)} gives an equal ID.
 */
public final class ID implements Serializable {

	private static final long serialVersionUID = 6119617460932174785L;

	private final String id;

	ID(String id) {
		this.id = id;
	}

	public boolean equals(Object obj) {
		// Equality and hash code both rest on the text alone.
		return obj instanceof ID && id.equals(((ID) obj).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
