package jet.server.api.http;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import jet.log.JRLogger;

/**
 * Plain stand-in for the report server host: gives the one report server of the process, which
 * runs in-process with its web clients. Its report home is the folder named by the system
 * property reporthome; without it, stubs/reporthome or ../stubs/reporthome below the working
 * folder, whichever exists. The server starts its services on first use.
 */
public final class HttpUtil {
	private static HttpRptServer server;

	private HttpUtil() {
	}

	public static synchronized HttpRptServer getHttpRptServer() {
		if (server == null) {
			File home = findHome();
			JRLogger.log("report server: report home " + home, null);
			// Set before the services start, so a service asking for the server gets this one.
			server = new HttpRptServer(home);
			server.startServices();
		}
		return server;
	}

	public static HttpRptServer getHttpRptServer(HttpServletRequest req) {
		return getHttpRptServer();
	}

	/**
	 * False: the server runs in the client's process.
	 */
	public static boolean isRemoteServer() {
		return false;
	}

	/**
	 * True: the server has its own report home.
	 */
	public static boolean isStandaloneServer() {
		return true;
	}

	private static File findHome() {
		String prop = System.getProperty("reporthome");
		File home = null;
		if (prop != null && prop.trim().length() > 0) {
			home = new File(prop.trim());
		} else {
			String[] tries = { "stubs/reporthome", "../stubs/reporthome" };
			for (int i = 0; i < tries.length && home == null; i++) {
				File f = new File(tries[i]).getAbsoluteFile();
				if (f.isDirectory()) home = f;
			}
			if (home == null) {
				home = new File(tries[0]).getAbsoluteFile();
				JRLogger.log("report server: no report home found; set -Dreporthome", null);
			}
		}
		try {
			return home.getCanonicalFile();
		} catch (IOException e) {
			return home.getAbsoluteFile();
		}
	}
}
