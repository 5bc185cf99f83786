package jet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in for the report engine: the engine's environment: the help folder (set by the
 * report server to help/ of its report home), the user and password engines are started with,
 * and the licence information. The licence is a stand-in that always refuses: it reports no
 * licence, and nothing is unlocked by it.
 */
public class ReportEnv {
	public static String helpPath = "help/";

	/**
	 * The user an embedded engine runs as.
	 */
	public static String getuid() {
		return "engine";
	}

	/**
	 * The password an embedded engine runs with (none).
	 */
	public static String gp() {
		return "";
	}

	/**
	 * The licence information: no licence: type "none", no licensed user, restricted, no expiry
	 * date, no concurrent users or reports allowed by it.
	 */
	public static Map getLicenseInfo() {
		Map m = new LinkedHashMap();
		m.put("version", "1.0");
		m.put("licensed", Boolean.FALSE);
		m.put("license_type", "none");
		m.put("license_user", "");
		m.put("restict", Boolean.TRUE);
		m.put("expire", "");
		m.put("concurrent_users", Integer.valueOf(0));
		m.put("concurrent_reports", Integer.valueOf(0));
		return m;
	}
}
