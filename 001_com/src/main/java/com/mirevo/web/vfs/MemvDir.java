/*
 * A virtual folder with no host folder behind it; its children live only in memory.
 */
package com.mirevo.web.vfs;

/**
 * A folder kept in memory only.
 */
public class MemvDir extends VFile {

	/**
	 * Makes the folder and puts it into parent (when not null) under its name.
	 */
	public MemvDir(VFile parent, String name) {
		super(parent, name);
	}
}
