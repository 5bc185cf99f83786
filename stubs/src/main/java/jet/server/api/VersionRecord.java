package jet.server.api;

import java.io.File;
import java.util.Date;

/**
 * Plain stand-in for the report server host: a version of a resource, here its one version: the
 * file of the report home.
 */
public class VersionRecord {
	private final File realFile;

	public VersionRecord(File realFile) {
		this.realFile = realFile;
	}

	public String getRealPath() {
		return realFile.getPath();
	}

	/**
	 * The time the file was last written.
	 */
	public Date getCreatedTime() {
		return new Date(realFile.lastModified());
	}

	public int getVersionNumber() {
		return 1;
	}
}
