package jet.webreport.util;

import java.io.File;

/**
 * Plain stand-in for the report engine: file name helpers.
 */
public class FileUtil {
	/**
	 * The last part of a path (after the last / or \).
	 */
	public static String getFileName(String path) {
		if (path == null)
			return null;
		int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return i < 0 ? path : path.substring(i + 1);
	}
}
