/*
 * Hands out numbers for new dashboards, kept on the process's dashboard folder as "dsbCounter".
 */
package com.mirevo.web.util;

import java.io.Serializable;

/**
 * Counts up from 0; each {@link #addRef()} gives the next number, 1 first.
 */
public final class Counter implements Serializable {
	private static final long serialVersionUID = 3318213985338046529L;
	private int count;

	/**
	 * Synchronized, so concurrent callers never get the same number.
	 */
	public synchronized Integer addRef() {
		return Integer.valueOf(++count);
	}
}
