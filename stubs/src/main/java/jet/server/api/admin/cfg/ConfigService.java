package jet.server.api.admin.cfg;

/**
 * Plain stand-in for the report server host: the server's configuration.
 */
public class ConfigService {
	private final ConfigurationAdhocUpload adhocUpload;

	public ConfigService(ConfigurationAdhocUpload adhocUpload) {
		this.adhocUpload = adhocUpload;
	}

	public ConfigurationAdhocUpload getConfigurationAdhocUpload() {
		return adhocUpload;
	}
}
