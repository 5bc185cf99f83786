/*
 * Thin layer over the webreport FileUtil that adds a recursive folder copy and a delete that
 * answers false on failure instead of throwing.
 */
package com.mirevo.web.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * File helpers of the dashboard. Both '/' and '\' separate the parts of a path; the name helpers
 * and the file copy are those of the webreport FileUtil.
 */
public final class FileUtil {
	private FileUtil() {
	}

	/**
	 * Gives the folder part of a path with its last separator: "a/b/c.dsh" gives "a/b/". Null
	 * gives null.
	 */
	public static String getFilePath(String path) {
		return com.mirevo.webreport.util.FileUtil.getFilePath(path);
	}

	/**
	 * Gives the name part of a path: "a/b/c.dsh" gives "c.dsh". Null gives null.
	 */
	public static String getFileName(String path) {
		return com.mirevo.webreport.util.FileUtil.getFileName(path);
	}

	/**
	 * Gives the name part without its suffix: "a/b/c.dsh" gives "c".
	 */
	public static String getFileNameWithoutSuffix(String path) {
		return com.mirevo.webreport.util.FileUtil.getFileNameWithoutSuffix(path);
	}

	/**
	 * Copies a file, replacing the target; missing folders of the target are made.
	 */
	public static void copyFile(String src, String dst) throws IOException {
		com.mirevo.webreport.util.FileUtil.copyFile(src, dst);
	}

	/**
	 * Copies what the folder src holds, with its sub-folders, into the folder dst, replacing files
	 * of the same name; dst is made when missing. With a filter only the files and folders it
	 * accepts are copied; null copies all. A src that is not a folder copies nothing.
	 */
	public static void copyPath(String src, String dst, FileFilter filter) throws IOException {
		// The listing is taken before dst is made, so a new dst inside src is not among the
		// children; null means src is not a folder or cannot be read.
		File[] children = new File(src).listFiles(filter);
		if (children == null)
			return;
		File to = new File(dst);
		// Made even when src is empty, so an empty folder copies as an empty folder.
		to.mkdirs();
		for (int i = 0; i < children.length; i++) {
			File target = new File(to, children[i].getName());
			// The filter is applied again at each level, so a folder it rejects is skipped with
			// all it holds; e.g. with src "a" and dst "a/b", the child b is dst itself and is
			// skipped.
			if (children[i].isDirectory()) {
				// a folder copied into itself would never end
				if (!children[i].getCanonicalFile().equals(to.getCanonicalFile()))
					copyPath(children[i].getPath(), target.getPath(), filter);
			} else {
				copyFile(children[i].getPath(), target.getPath());
			}
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds, as far as it can. Null or a file that is not
	 * there is left alone.
	 * 
	 * @return true when nothing of it is left
	 */
	public static boolean deleteFile(File file) {
		if (file == null)
			return true;
		try {
			// Any IOException from the delete gives false; whatever was removed before the failure
			// stays removed.
			com.mirevo.webreport.util.FileUtil.deletePath(file.getPath());
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
