/*
 * A per-process HostDir that registers itself under "/proc", stores its user as an attribute and
 * keeps a mutable access record.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;

import java.io.File;

/**
 * A running dashboard application of one user: a folder of the virtual file system put into
 * "/proc" under the text of its ID, with the attribute "user". It is the host folder
 * &lt;tempRoot&gt;/&lt;pid&gt;, which destroy deletes, so the files written there are files of the
 * process.
 */
public class Process extends HostDir {

	private final ID pid;
	/**
	 * Two slots, last access time and heartbeat interval, both in milliseconds. Callers share the
	 * array and update it; this class takes no lock on it.
	 */
	private final long[] accessInfo;

	/**
	 * Makes the process and puts it into the process folder of the file system.
	 * 
	 * @param tempRoot the folder that gets the process's temporary folder, named by the ID
	 */
	public Process(ID pid, UserInfo user, File tempRoot) {
		// The pid text is both the name under proc and the host folder name, which HostDir creates
		// when missing.
		super(VFileSystem.getFileSystem().getProc(), pid.toString(), new File(tempRoot, pid.toString()));
		this.pid = pid;
		setAttribute("user", user);
		// Starts with the creation time and an interval of 0.
		accessInfo = new long[] { System.currentTimeMillis(), 0L };
	}

	public ID getPID() {
		return pid;
	}

	/**
	 * The login ID of the process's user, 0 without a user.
	 */
	public int getLoginID() {
		UserInfo user = (UserInfo) getAttribute("user");
		return user == null ? 0 : user.getLoginID();
	}

	/**
	 * Gives {time of the last access in ms, heartbeat interval in ms (0 when unknown)}: the array
	 * itself, so the owner of the process updates it in place.
	 */
	public long[] getAccessInfo() {
		return accessInfo;
	}
}
