package jet.server.service;

import java.io.File;

import jet.server.jrserver.JRRptServer;

/**
 * Plain stand-in for the report server host: what the host hands to ManagedService.init.
 */
public class ServiceEnv {
	private final JRRptServer server;

	public ServiceEnv(JRRptServer server) {
		this.server = server;
	}

	/**
	 * The report home, ending with a separator.
	 */
	public String getReportHome() {
		return server.getHomePath();
	}

	/**
	 * The system temporary folder, ending with a separator.
	 */
	public String getTempPath() {
		String tmp = System.getProperty("java.io.tmpdir");
		return tmp.endsWith(File.separator) ? tmp : tmp + File.separator;
	}

	public JRRptServer getRptServer() {
		return server;
	}
}
