package jet.server.jrc.security;

import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrserver.JRRptServer;

/**
 * Plain stand-in for the report server host: access to the users' data of a server.
 */
public final class UserDataToolkit {
	private UserDataToolkit() {
	}

	public static AdhocResourceManager getAdhocResourceManager(JRRptServer server) {
		return server.getAdhocResourceManager();
	}
}
