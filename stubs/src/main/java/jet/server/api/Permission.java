package jet.server.api;

import java.io.Serializable;

/**
 * Plain stand-in for the report server host: a permission on a resource of the server (read,
 * write, ...), as checked by ExResourceManager.checkPermission. The permissions are the constants
 * of {@link Permissions}; two permissions are equal when their names are.
 */
public final class Permission implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;

	Permission(String name) {
		this.name = name;
	}

	public boolean equals(Object o) {
		return o instanceof Permission && name.equals(((Permission) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
