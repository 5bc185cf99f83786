/*
 * Equality and hash both come from the wrapped identifier, so IDs work as map keys; an ID never
 * equals a webreport ID directly.
 */
package com.mirevo.web.util;

import java.io.Serializable;

/**
 * An identifier of processes, dashboards and tasks. It wraps the identifier of the webreport
 * tools, so both are made and compared the same way: two IDs are equal when their text is equal,
 * and {@link Tools#parseID(String)} of the text gives an equal ID.
 */
public final class ID implements Serializable {
	private static final long serialVersionUID = -6335405396398620167L;
	private final com.mirevo.webreport.util.ID id;

	/**
	 * Package-private, so IDs are made only within com.mirevo.web.util.
	 */
	ID(com.mirevo.webreport.util.ID id) {
		this.id = id;
	}

	public boolean equals(Object obj) {
		return obj instanceof ID && id.equals(((ID) obj).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id.toString();
	}
}
