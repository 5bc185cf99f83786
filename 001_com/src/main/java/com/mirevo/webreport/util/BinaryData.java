/*
 * Holds bytes under an ID; only classes of this package can make one, as BinaryDataMap does, and
 * getBytes gives the held array itself, not a copy.
 */
package com.mirevo.webreport.util;

import java.io.Serializable;

/**
 * A block of binary data (an image or another binary value of a result) kept under an ID.
 */
public final class BinaryData implements Serializable {

	private static final long serialVersionUID = -7165230749412953702L;

	private final ID id;

	private final byte[] bytes;

	BinaryData(ID id, byte[] bytes) {
		this.id = id;
		this.bytes = bytes;
	}

	public ID getID() {
		return id;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
