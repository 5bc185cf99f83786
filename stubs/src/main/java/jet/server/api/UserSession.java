package jet.server.api;

import java.io.Serializable;

/**
 * Plain stand-in for the report server host: a logged-in user, kept in the HTTP session.
 */
public class UserSession implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String userID;
	private final String realm;

	public UserSession(String userID, String realm) {
		this.userID = userID;
		this.realm = realm;
	}

	public String getUserID() {
		return userID;
	}

	public String getRealm() {
		return realm;
	}
}
