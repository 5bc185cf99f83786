package jet.server.api.http;

import java.io.File;

import jet.server.api.Authenticator;
import jet.server.jrserver.JRRptServer;

/**
 * Plain stand-in for the report server host: the report server as web clients reach it, with
 * HTTP Basic login against the users of its report home.
 */
public class HttpRptServer extends JRRptServer {
	private final HttpUserSessionManager sessionManager;

	public HttpRptServer(File home) {
		super(home);
		sessionManager = new HttpUserSessionManager(new Authenticator(getResourceManager()));
	}

	public HttpUserSessionManager getHttpUserSessionManager() {
		return sessionManager;
	}
}
