package jet.server.jrserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import jet.log.JRLogger;
import jet.server.api.ServerEnv;
import jet.server.api.UserPreferenceManager;
import jet.server.api.admin.AdminService;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.lc.AliasMappingManager;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceManager;

/**
 * Plain stand-in for the report server host: the report server, holding its report home
 * folder. The home holds users.properties (see ExResourceManager), server.properties (see
 * ConfigurationAdhocUpload), services.list (see ServiceManager), aliases.properties (see
 * AliasMappingManager), the language files under resources/server/languages/, the users'
 * preferences under preferences/ and their uploaded files under adhoc/; its other folders hold
 * the resources (see ExResourceManager).
 */
public class JRRptServer {
	private final String homePath;
	private final ServiceManager serviceManager = new ServiceManager();
	private final ServiceEnv serviceEnv;
	private final ServerEnv serverEnv;
	private final ExResourceManager resourceManager;
	private final UserPreferenceManager preferenceManager;
	private final AdhocResourceManager adhocResourceManager;
	private final AdminService adminService;
	private final AliasMappingManager aliasMappingManager;

	public JRRptServer(File home) {
		String p = home.getAbsolutePath();
		homePath = p.endsWith(File.separator) ? p : p + File.separator;
		jet.ReportEnv.helpPath = homePath + "help" + File.separator;
		serviceEnv = new ServiceEnv(this);
		serverEnv = new ServerEnv(homePath);
		resourceManager = new ExResourceManager(loadProperties(new File(home, "users.properties")), home);
		preferenceManager = new UserPreferenceManager(new File(home, "preferences"));
		adhocResourceManager = new AdhocResourceManager(new File(home, "adhoc"));
		adminService = new AdminService(new ConfigService(new ConfigurationAdhocUpload(
				loadProperties(new File(home, "server.properties")))));
		aliasMappingManager = new AliasMappingManager(loadProperties(new File(home, "aliases.properties")));
	}

	/**
	 * Creates, inits and starts the services of services.list, and stops them when the process
	 * ends.
	 */
	public void startServices() {
		serviceManager.startServices(new File(homePath, "services.list"), serviceEnv);
		Runtime.getRuntime().addShutdownHook(new Thread(serviceManager::stopServices));
	}

	/**
	 * The report home, ending with a separator.
	 */
	public String getHomePath() {
		return homePath;
	}

	public ServiceManager getServiceManager() {
		return serviceManager;
	}

	public ServerEnv getServerEnv() {
		return serverEnv;
	}

	public ExResourceManager getResourceManager() {
		return resourceManager;
	}

	public UserPreferenceManager getUserPreferenceManager() {
		return preferenceManager;
	}

	public AdhocResourceManager getAdhocResourceManager() {
		return adhocResourceManager;
	}

	public AdminService getAdminService() {
		return adminService;
	}

	public AliasMappingManager getAliasMappingManager() {
		return aliasMappingManager;
	}

	/**
	 * False: this server runs alone, not in a cluster.
	 */
	public boolean isClusterEnable() {
		return false;
	}

	/**
	 * Reads a UTF-8 properties file; a missing or unreadable file gives empty properties.
	 */
	public static Properties loadProperties(File f) {
		Properties p = new Properties();
		if (!f.isFile()) {
			JRLogger.log("report server: no file " + f, null);
			return p;
		}
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			JRLogger.log("report server: cannot read " + f, e);
		}
		return p;
	}
}
