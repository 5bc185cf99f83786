package jet.server.api;

/**
 * Plain stand-in for the report server host: the server's environment.
 */
public class ServerEnv {
	private final String homePath;

	public ServerEnv(String homePath) {
		this.homePath = homePath;
	}

	/**
	 * The report home, ending with a separator.
	 */
	public String getHomePath() {
		return homePath;
	}
}
