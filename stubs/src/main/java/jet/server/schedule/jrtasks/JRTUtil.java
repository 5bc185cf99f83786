package jet.server.schedule.jrtasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Plain stand-in for the report server host: tools of the scheduled tasks.
 */
public final class JRTUtil {
	private JRTUtil() {
	}

	/**
	 * Records that the resource file or folder changed, for the other servers of a cluster. This
	 * host is never in a cluster, so there is nothing to tell; a path that does not exist fails.
	 */
	public static void updateHistFile(String realPath) throws IOException {
		if (!new File(realPath).exists())
			throw new FileNotFoundException(realPath);
	}
}
