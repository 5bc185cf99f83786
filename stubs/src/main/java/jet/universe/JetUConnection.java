package jet.universe;

/**
 * Plain stand-in for the report engine: the connection settings of a catalog data source.
 */
public class JetUConnection {
	protected final String resourceName;

	public JetUConnection(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceName() {
		return resourceName;
	}
}
