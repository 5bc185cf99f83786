package jet.server.intf.jrs;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Plain stand-in for the report server host: the server's resource manager, here the users of
 * its one realm, read from the report home's users.properties:
 * <pre>
 * realm=reportserver                          the realm name (default reportserver)
 * user.NAME=PASSWORD                          one line per user
 * admins=NAME[,NAME...]                       the administrators
 * privileges.NAME=PRIVILEGE[,PRIVILEGE...]    e.g. jrs.privilege_publish_report
 * </pre>
 */
public class ExResourceManager {
	private final Properties users;
	private final String realm;
	private final Set admins;

	public ExResourceManager(Properties users) {
		this.users = users;
		realm = users.getProperty("realm", "reportserver").trim();
		admins = toSet(users.getProperty("admins", ""));
	}

	public String getRealm() {
		return realm;
	}

	public boolean isAdminUser(String user) {
		return user != null && admins.contains(user);
	}

	/**
	 * The password of a user, or null when the user is unknown.
	 */
	public String getPassword(String user) {
		return users.getProperty("user." + user);
	}

	/**
	 * The privileges granted to a user by a privileges.NAME line.
	 */
	public Set getPrivileges(String user) {
		return toSet(users.getProperty("privileges." + user, ""));
	}

	private static Set toSet(String list) {
		Set s = new HashSet();
		String[] parts = list.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0) s.add(parts[i].trim());
		}
		return s;
	}
}
