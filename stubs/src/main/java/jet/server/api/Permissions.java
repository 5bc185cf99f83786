package jet.server.api;

/**
 * Plain stand-in for the report server host: the permissions a user can hold on a resource.
 */
public final class Permissions {
	private Permissions() {
	}

	public static final Permission P_WRITE = new Permission("write");
}
