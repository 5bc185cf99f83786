package jet.server.api.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.api.Authenticator;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;

/**
 * Plain stand-in for the report server host: HTTP Basic login. A request with an Authorization
 * header is checked against the users file and, when right, binds a UserSession to its HTTP
 * session; a request without one passes when its HTTP session already holds a user of the realm.
 */
public class HttpUserSessionManager {
	private static final String SESSION_KEY = UserSession.class.getName();

	private final Authenticator authenticator;

	public HttpUserSessionManager(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	public Authenticator getAuthenticator() {
		return authenticator;
	}

	/**
	 * True when the request carries right Basic credentials for the realm, or has none and its
	 * HTTP session is logged in to the realm. The request parameters in props are not used for
	 * login.
	 */
	public boolean checkLogin(HttpServletRequest req, HttpServletResponse resp, String realm,
			Properties props) throws TooManyUsersException, TooManyTimesException, IOException {
		String auth = req.getHeader("Authorization");
		if (auth == null) {
			UserSession us = getUserSession(req);
			return us != null && us.getRealm().equals(realm);
		}
		if (auth.length() < 6 || !auth.substring(0, 6).equalsIgnoreCase("Basic ")) return false;

		String pair;
		try {
			pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return false;
		}
		int colon = pair.indexOf(':');
		if (colon < 0) return false;
		String user = pair.substring(0, colon);
		if (!authenticator.authenticate(realm, user, pair.substring(colon + 1))) return false;

		UserSession us = getUserSession(req);
		if (us == null || !us.getUserID().equals(user) || !us.getRealm().equals(realm))
			req.getSession(true).setAttribute(SESSION_KEY, new UserSession(user, realm));
		return true;
	}

	/**
	 * Answers 401 with the challenge "WWW-Authenticate: scheme realm="realm"".
	 */
	public void sendUnauthorizedResponse(HttpServletRequest req, HttpServletResponse resp,
			String scheme, String realm) throws IOException {
		resp.setHeader("WWW-Authenticate", scheme + " realm=\"" + realm + "\"");
		resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
	}

	/**
	 * The user bound to the request's HTTP session, or null.
	 */
	public UserSession getUserSession(HttpServletRequest req) {
		HttpSession s = req.getSession(false);
		return s == null ? null : (UserSession) s.getAttribute(SESSION_KEY);
	}
}
