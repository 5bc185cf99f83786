package jet.server.intf.resource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the report server host: the files users upload, kept in the report home's
 * adhoc/USER/ folders.
 */
public class AdhocResourceManager {
	private final File root;

	public AdhocResourceManager(File root) {
		this.root = root;
	}

	/**
	 * The names of the files (not folders) in the folder path of the user's upload folder,
	 * sorted; null when that folder does not exist.
	 */
	public String[] listFiles(String user, String path) {
		File dir = new File(new File(root, new File(user).getName()), path);
		File[] files = dir.listFiles();
		if (files == null) return null;
		List names = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) names.add(files[i].getName());
		}
		Collections.sort(names);
		return (String[]) names.toArray(new String[names.size()]);
	}
}
