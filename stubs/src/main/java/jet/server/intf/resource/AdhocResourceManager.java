package jet.server.intf.resource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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

	/**
	 * Copies the file name of the folder path of the user's upload folder into the folder dst
	 * (made when missing), replacing a file of that name there.
	 * 
	 * @throws FileNotFoundException when there is no such file, or the name leaves the user's
	 *             folder
	 */
	public void copyTo(String user, String path, String name, String dst) throws IOException {
		File src = file(user, path, name);
		if (!src.isFile()) throw new FileNotFoundException(name);
		File dir = new File(dst);
		dir.mkdirs();
		Files.copy(src.toPath(), new File(dir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Writes what the stream holds as the file name of the folder path of the user's upload
	 * folder (folders are made when missing), replacing a file of that name.
	 * 
	 * @throws FileNotFoundException when the name leaves the user's folder
	 */
	public void saveFile(String user, String path, String name, InputStream in) throws IOException {
		File f = file(user, path, name);
		f.getParentFile().mkdirs();
		Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * The real path of the file name of the folder path of the user's upload folder (it need not
	 * exist).
	 * 
	 * @throws FileNotFoundException when the name leaves the user's folder
	 */
	public String getRealPath(String user, String path, String name) throws IOException {
		return file(user, path, name).getPath();
	}

	private File file(String user, String path, String name) throws IOException {
		File userDir = new File(root, new File(user).getName()).getCanonicalFile();
		File f = new File(new File(userDir, path), name).getCanonicalFile();
		if (!f.getPath().startsWith(userDir.getPath() + File.separator)) throw new FileNotFoundException(name);
		return f;
	}
}
