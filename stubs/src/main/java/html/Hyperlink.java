package html;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Plain stand-in for the report engine: the help links: a file of lines helpId=file name (Java
 * properties); getFilename gives the file of a help id, under the help directory.
 */
public class Hyperlink {
	private final Properties links = new Properties();
	private String directory = "";

	public Hyperlink(String linkFile) throws IOException {
		try (Reader r = new InputStreamReader(new FileInputStream(linkFile), StandardCharsets.UTF_8)) {
			links.load(r);
		}
	}

	public void setDirectory(String directory) {
		this.directory = directory == null ? "" : directory;
	}

	/**
	 * The path of the help file of that id, or null when the id has none.
	 */
	public String getFilename(String helpId) {
		String f = helpId == null ? null : links.getProperty(helpId);
		return f == null ? null : new File(directory, f).getPath();
	}
}
