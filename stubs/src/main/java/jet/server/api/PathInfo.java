package jet.server.api;

import java.io.File;

/**
 * Plain stand-in for the report server host: what the resource manager knows of a resource path
 * (see ExResourceManager). This host registers every resource, so no folder is dynamic, and keeps
 * one version of each resource.
 */
public class PathInfo {
	private final File realFile;

	public PathInfo(File realFile) {
		this.realFile = realFile;
	}

	/**
	 * False: the files of a folder are resources only once registered.
	 */
	public boolean isDynamic() {
		return false;
	}

	/**
	 * The file or folder of the report home the path names.
	 */
	public String getRealPath() throws RptServerException {
		return realFile.getPath();
	}

	/**
	 * 1 for an existing resource, 0 when there is none yet.
	 */
	public int getLatestVersionNumber() {
		return realFile.exists() ? 1 : 0;
	}
}
