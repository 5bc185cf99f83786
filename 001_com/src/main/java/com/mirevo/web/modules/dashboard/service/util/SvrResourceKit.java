/*
 * Maps a folder of the report server's resource tree to a JNode tree for the dashboard. The
 * resource manager turns the path into a real folder on disk, which is then walked with
 * java.io.File. Each node is named by its resource path, so the client can ask for it again.
 */
package com.mirevo.web.modules.dashboard.service.util;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;

import java.io.File;
import java.util.Arrays;

import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.intf.jrs.ExResourceManager;

/**
 * Reads the resource tree of the report server for the dashboard.
 */
public final class SvrResourceKit {

	private SvrResourceKit() {
	}

	/**
	 * Gives the tree of the server folder: its sub-folders (their contents too when recursive) and
	 * the files whose suffix (without the dot) occurs in filter, e.g. "dsh" lists dashboards and
	 * "clswls" lists .cls and .wls files. Nodes are sorted by name within a folder; a node's name
	 * is its resource path, its display name the file name. Dashboards get the type DASHBOARD,
	 * other files FILE, folders FOLDER. perm (the permission bits the nodes need) and fileOption
	 * are not checked: this server lets every user read every resource.
	 * 
	 * @throws WRException 262151 when the folder is not a resource of the server
	 */
	public static JNode getServerResourceTree(String user, String folder, String filter, boolean recursive,
			int perm, int fileOption) throws WRException {
		ExResourceManager rm = (ExResourceManager) ServiceContext.getInstance().getJRRptServer().getResourceManager();
		// Null or empty means the root, "/".
		String path = folder == null || folder.length() == 0 ? "/" : folder;
		File dir;
		try {
			PathInfo info = rm.getPathInfo(user, path);
			dir = new File(info.getRealPath());
		} catch (RptServerException e) {
			throw new WRException(262151, e, path);
		}
		if (!dir.isDirectory())
			throw new WRException(262151, path);
		JNodeImpl root = newNode(ResourceTypes.FOLDER.intType(), path, FileUtil.getFileName(path));
		// The child prefix always ends with one "/": "/" stays "/" and "/a" becomes "/a/", so a
		// file x.dsh there is named "/a/x.dsh".
		fill(root, path.endsWith("/") ? path : path + "/", dir, filter, recursive);
		return root;
	}

	private static JNodeImpl newNode(int type, String path, String name) {
		JNodeImpl node = new JNodeImpl(type, path);
		node.setDispName(name);
		// Resource nodes belong to no data source, which -1 marks.
		node.setDataSourceType(-1);
		return node;
	}

	private static void fill(JNodeImpl parent, String path, File dir, String filter, boolean recursive) {
		File[] files = dir.listFiles();
		// listFiles gives null on an I/O error, which leaves the folder without children.
		if (files == null)
			return;
		// Sorting by pathname keeps the order the same from one call to the next.
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory()) {
				// Folders are listed whatever the filter says, and when not recursive they come
				// without children.
				JNodeImpl node = newNode(ResourceTypes.FOLDER.intType(), path + name + "/", name);
				if (recursive)
					fill(node, path + name + "/", files[i], filter, true);
				parent.insertChild(node);
			} else {
				int dot = name.lastIndexOf('.');
				// The suffix is lower-cased, so "Sales.DSH" counts as "dsh"; a name without a dot,
				// or ending in one, has an empty suffix and is skipped.
				String suffix = dot == -1 ? "" : name.substring(dot + 1).toLowerCase();
				// A null filter lists no files, only folders.
				if (suffix.length() > 0 && filter != null && filter.indexOf(suffix) != -1) {
					int type = "dsh".equals(suffix) ? ResourceTypes.DASHBOARD.intType() : ResourceTypes.FILE.intType();
					parent.insertChild(newNode(type, path + name, name));
				}
			}
		}
	}

	/**
	 * Gives the path of a resource named name in the user's own folder, "/users/&lt;user&gt;/".
	 */
	public static String getMyReportName(String user, String name) {
		return "/users/" + user + "/" + name;
	}
}
