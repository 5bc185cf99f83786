/*
 * Holds one process-wide file tree, built lazily on the first getFileSystem call; synchronizing
 * that method makes concurrent first callers share a single instance.
 */
package com.mirevo.web.vfs;

import java.util.Iterator;

/**
 * The virtual file system of this process, shared by the client and the service: a root folder
 * holding "proc", the folder of the running processes, each under the text of its ID.
 */
public final class VFileSystem {

	private static VFileSystem instance;

	private final VFile root = new MemvDir(null, "");
	private final VFile proc = new MemvDir(root, "proc");

	private VFileSystem() {
	}

	public static synchronized VFileSystem getFileSystem() {
		if (instance == null)
			instance = new VFileSystem();
		return instance;
	}

	public VFile getRoot() {
		return root;
	}

	public VFile getProc() {
		return proc;
	}

	/**
	 * Destroys and takes out every process; the file system can still be used.
	 */
	public void destroy() {
		// Each child of proc is taken out by name first, and only a child that delete hands back
		// is then destroyed.
		for (Iterator it = proc.listFiles(null).iterator(); it.hasNext();) {
			VFile p = proc.delete(((VFile) it.next()).getName());
			if (p != null)
				p.destroy();
		}
	}
}
