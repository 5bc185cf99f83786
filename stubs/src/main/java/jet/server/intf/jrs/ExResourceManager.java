package jet.server.intf.jrs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import jet.server.api.PathInfo;
import jet.server.api.Permission;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;

/**
 * Plain stand-in for the report server host: the server's resource manager, here the users of
 * its one realm, read from the report home's users.properties:
 * <pre>
 * realm=reportserver                          the realm name (default reportserver)
 * user.NAME=PASSWORD                          one line per user
 * admins=NAME[,NAME...]                       the administrators
 * privileges.NAME=PRIVILEGE[,PRIVILEGE...]    e.g. jrs.privilege_publish_report
 * </pre>
 * and its resources: the resource path "/a/b.dsh" is the file a/b.dsh of the report home. Every
 * user may read every resource; administrators may write everywhere, other users only in their
 * own folder "/users/NAME/". A resource has one version.
 */
public class ExResourceManager {
	private final Properties users;
	private final String realm;
	private final Set admins;
	private final File home;

	public ExResourceManager(Properties users, File home) {
		this.users = users;
		this.home = home;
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

	/**
	 * What is known of the resource path; it need not exist yet.
	 * 
	 * @throws UnknownResource when the path leaves the report home
	 */
	public PathInfo getPathInfo(String user, String path) throws RptServerException {
		return new PathInfo(toFile(path));
	}

	public boolean isNodeExist(String path, String user) {
		try {
			return toFile(path).exists();
		} catch (UnknownResource e) {
			return false;
		}
	}

	/**
	 * Registers a new resource in the folder: the file named by the property jrs.deploy_from_file
	 * is copied there under the name jrs.node_name (missing folders are made). The other
	 * properties (jrs.node_type, jrs.node_desc) and the last argument are not kept.
	 */
	public VersionRecord addResource(String user, String folder, Properties props, Object options)
			throws RptServerException, IOException {
		String name = props.getProperty("jrs.node_name");
		String path = (folder.endsWith("/") ? folder : folder + "/") + name;
		if (name == null || name.indexOf('/') != -1 || !checkPermission(user, path, Permissions.P_WRITE))
			throw new NoPrivilegeException(user + ": " + path);
		File target = toFile(path);
		target.getParentFile().mkdirs();
		Files.copy(new File(props.getProperty("jrs.deploy_from_file")).toPath(), target.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return new VersionRecord(target);
	}

	/**
	 * The version of the resource; there is only one, whatever version is asked for.
	 * 
	 * @throws UnknownResource when there is no such resource file
	 */
	public VersionRecord getReportVersion(String user, String path, int version)
			throws NoPrivilegeException, UnknownResource {
		File f = toFile(path);
		if (!f.isFile())
			throw new UnknownResource(path);
		return new VersionRecord(f);
	}

	/**
	 * The file that records the history of the resource file for a cluster: this host, never in
	 * a cluster, keeps none apart from the file itself.
	 */
	public File getHistFile(String realPath) {
		return new File(realPath);
	}

	/**
	 * True when the user holds the permission on the resource path (see the class comment).
	 */
	public boolean checkPermission(String user, String path, Permission p)
			throws NoSuchUserException, UnknownResource {
		if (getPassword(user) == null)
			throw new NoSuchUserException(user);
		toFile(path);
		if (!Permissions.P_WRITE.equals(p) || isAdminUser(user))
			return true;
		return path.startsWith("/users/" + user + "/");
	}

	private File toFile(String path) throws UnknownResource {
		if (path == null || !path.startsWith("/") || Arrays.asList(path.split("/")).contains(".."))
			throw new UnknownResource(path);
		return new File(home, path.substring(1));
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
