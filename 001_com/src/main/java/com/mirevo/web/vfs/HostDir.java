/*
 * Backs a virtual folder with a host folder. getChild looks in the in-memory children first, then
 * in the host folder.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.FileUtil;

import java.io.File;

/**
 * A folder of the virtual file system that is a folder of the host (made when missing). Besides
 * the children put into it, it shows the host's files in it: a name found there gives a HostFile,
 * or a HostDir for a sub-folder. The folder belongs to the virtual file system: destroy deletes
 * it with all it holds.
 */
public class HostDir extends VFile {

	private final File realFile;

	/**
	 * Makes the folder and puts it into parent (when not null) under its name.
	 */
	public HostDir(VFile parent, String name, File realFile) {
		super(parent, name);
		this.realFile = realFile;
		realFile.mkdirs();
	}

	public File getRealFile() {
		return realFile;
	}

	protected VFile getChild(String childName) {
		VFile f = super.getChild(childName);
		// "." and ".." are never mapped to host entries.
		if (f != null || childName.equals("..") || childName.equals("."))
			return f;
		File real = new File(realFile, childName);
		// Built with a null parent, so it is not stored, and each lookup makes a new object.
		if (real.isDirectory())
			return new HostDir(null, childName, real);
		return real.isFile() ? new HostFile(null, childName, real) : null;
	}

	public void destroy() {
		super.destroy();
		// The children are destroyed first, then the host folder is deleted.
		FileUtil.deleteFile(realFile);
	}
}
