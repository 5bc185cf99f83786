package html;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Plain stand-in for the report engine: the help links: a file of lines helpId=file name (Java
 * properties); getFilename gives the file of a help id as the file lists it, a name relative to
 * the help directory.
 */
public class Hyperlink {
	private final Properties links = new Properties();

	public Hyperlink(String linkFile) throws IOException {
		try (Reader r = new InputStreamReader(new FileInputStream(linkFile), StandardCharsets.UTF_8)) {
			links.load(r);
		}
	}

	/**
	 * The directory of the help files; the file names stay relative to it.
	 */
	public void setDirectory(String directory) {
	}

	/**
	 * The file of that id, relative to the help directory, or null when the id has none.
	 */
	public String getFilename(String helpId) {
		return helpId == null ? null : links.getProperty(helpId);
	}
}
