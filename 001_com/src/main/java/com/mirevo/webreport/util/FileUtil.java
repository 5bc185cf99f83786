/*
 * Splits paths into folder, name and suffix by text alone, and copies, deletes and locates files.
 * The split helpers all rest on lastSeparator, which accepts either separator.
 */
package com.mirevo.webreport.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File name helpers. Both '/' and '\' separate the parts of a path.
 */
public final class FileUtil {

	private FileUtil() {
	}

	private static int lastSeparator(String path) {
		// Gives -1 when there is no separator, so callers that add 1 start at 0: the folder
		// becomes "" and the name is the whole path.
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/**
	 * Gives the folder part of a path, with its last separator: "a/b/c.cls" gives "a/b/", and a
	 * name without folder gives "". Null gives null.
	 */
	public static String getFilePath(String path) {
		if (path == null)
			return null;
		return path.substring(0, lastSeparator(path) + 1);
	}

	/**
	 * Gives the name part of a path: "a/b/c.cls" gives "c.cls". Null gives null.
	 */
	public static String getFileName(String path) {
		if (path == null)
			return null;
		return path.substring(lastSeparator(path) + 1);
	}

	/**
	 * Gives the suffix of the name part, with its dot: "a/b.c.png" gives ".png", and a name
	 * without dot gives "".
	 */
	public static String getFileSuffix(String path) {
		String name = getFileName(path);
		// Only the name part is searched, so a dot in a folder, as in "a.b/c", gives ""; a name
		// like ".cfg" is all suffix.
		int dot = name.lastIndexOf('.');
		return dot == -1 ? "" : name.substring(dot);
	}

	/**
	 * Gives the name part without its suffix: "a/b/c.cls" gives "c".
	 */
	public static String getFileNameWithoutSuffix(String path) {
		String name = getFileName(path);
		if (name == null)
			return null;
		// Only the last suffix is cut from the end of the name: "b.tar.gz" gives "b.tar".
		return name.substring(0, name.length() - getFileSuffix(name).length());
	}

	/**
	 * Copies a file, replacing the target; missing folders of the target are made.
	 */
	public static void copyFile(String src, String dst) throws IOException {
		File target = new File(dst);
		// The absolute form gives a bare name such as "x.png" the working folder as its parent,
		// where the relative File would have none.
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		Files.copy(Paths.get(src), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Deletes a file or a folder with all it holds. A path that is not there is left alone.
	 */
	public static void deletePath(String path) throws IOException {
		delete(new File(path));
	}

	private static void delete(File f) throws IOException {
		File[] children = f.listFiles();
		if (children != null) {
			// Children go first because a folder can be deleted only when empty; listFiles gives
			// null for a plain file or a missing path, which ends the recursion.
			for (int i = 0; i < children.length; i++)
				delete(children[i]);
		}
		if (f.exists() && !f.delete())
			throw new IOException("Cannot delete " + f);
	}

	/**
	 * Gives the URL of a resource: an existing file at that path, else a resource of the class
	 * path of that name, else the file URL of the path (whose openStream fails with
	 * FileNotFoundException).
	 */
	public static URL getResource(String path) {
		File f = new File(path);
		try {
			if (!f.exists()) {
				// A file on disk wins over a class path resource of the same name; the leading '/'
				// is dropped because class loader names are relative to the class path root.
				URL url = FileUtil.class.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
				if (url != null)
					return url;
			}
			return f.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(path, e);
		}
	}
}
