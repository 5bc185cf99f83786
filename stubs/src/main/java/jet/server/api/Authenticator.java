package jet.server.api;

import jet.server.intf.jrs.ExResourceManager;

/**
 * Plain stand-in for the report server host: checks passwords and privileges against the users
 * of the server's realm (ExResourceManager).
 */
public class Authenticator {
	private final ExResourceManager users;

	public Authenticator(ExResourceManager users) {
		this.users = users;
	}

	/**
	 * True when the user of the realm has that password.
	 */
	public boolean authenticate(String realm, String user, String password) {
		if (!users.getRealm().equals(realm) || user == null || password == null) return false;
		return password.equals(users.getPassword(user));
	}

	/**
	 * True when the user of the realm exists and is an administrator or was granted the
	 * privilege.
	 */
	public boolean checkPrivilege(String realm, String user, String privilege) {
		if (!users.getRealm().equals(realm) || users.getPassword(user) == null) return false;
		return users.isAdminUser(user) || users.getPrivileges(user).contains(privilege);
	}
}
