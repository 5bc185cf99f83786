/*
 * Links a virtual file to a host file, which FileServiceImpl opens for reading or writing.
 */
package com.mirevo.web.vfs;

import java.io.File;

/**
 * A file of the virtual file system that is a file of the host.
 */
public class HostFile extends VFile {

	private final File realFile;

	/**
	 * Makes the file and puts it into parent (when not null) under its name.
	 */
	public HostFile(VFile parent, String name, File realFile) {
		super(parent, name);
		this.realFile = realFile;
	}

	public File getRealFile() {
		return realFile;
	}
}
