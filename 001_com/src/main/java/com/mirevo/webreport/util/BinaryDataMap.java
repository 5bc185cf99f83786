/*
 * Stores the byte blocks of one result under fresh random IDs and finds them again by ID; the
 * concurrent map lets several threads store and fetch without a lock.
 */
package com.mirevo.webreport.util;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The binary values of a result, each kept under a new ID so that the client can fetch them by
 * that ID later.
 */
public final class BinaryDataMap implements Serializable {

	private static final long serialVersionUID = 2017469105734523321L;

	private final Map<ID, BinaryData> map = new ConcurrentHashMap<ID, BinaryData>();

	/**
	 * Keeps the bytes under a new ID.
	 */
	public BinaryData createBinaryData(byte[] bytes) {
		BinaryData data = new BinaryData(Tools.getUniqueID(), bytes);
		map.put(data.getID(), data);
		return data;
	}

	/**
	 * Gives the data kept under the ID, or null.
	 */
	public BinaryData getBinaryData(ID id) {
		// The null test is needed because a ConcurrentHashMap throws on a null key.
		return id == null ? null : map.get(id);
	}
}
