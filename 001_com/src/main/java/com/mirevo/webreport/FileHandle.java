/*
 * Wraps an ID as a file service handle; equals, hashCode and toString all delegate to the ID, so
 * handles with equal IDs are equal and act as the same map key.
 */
package com.mirevo.webreport;

import com.mirevo.webreport.util.ID;

public final class FileHandle implements FileService.Handle {

	public FileHandle(ID id) {
		this.id = id;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof FileHandle)
			return id.equals(((FileHandle)obj).id);
		return false;
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id.toString();
	}

	private ID id;
	private static final long serialVersionUID = -2599375407382030561L;
}
