/*
 * Holds one immutable link of a RelationTable; only classes of this package can create one, and of
 * its three values only the right ID can be read.
 */
package com.mirevo.webreport.util;

import java.io.Serializable;
import java.util.Properties;

/**
 * One link of a {@link RelationTable}: from a left ID (null at the start of the chain) to a right
 * ID, with the properties it was made with.
 */
public final class Relation implements Serializable {

	private static final long serialVersionUID = -2841957520395712367L;

	private final ID left;

	private final ID right;

	private final Properties properties;

	Relation(ID left, ID right, Properties properties) {
		this.left = left;
		this.right = right;
		this.properties = properties;
	}

	public ID right() {
		return right;
	}
}
