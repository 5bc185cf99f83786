package jet.server.api.admin;

import jet.server.api.admin.cfg.ConfigService;

/**
 * Plain stand-in for the report server host: the administration service, giving the server's
 * configuration.
 */
public class AdminService {
	private final ConfigService configService;

	public AdminService(ConfigService configService) {
		this.configService = configService;
	}

	public ConfigService getConfigService() {
		return configService;
	}
}
