package jet.server.service;

import jet.JException;

/**
 * Plain stand-in for the report server host: a service the host creates from the report home's
 * services.list, then inits and starts; clients find it through ServiceManager.listServices.
 */
public interface ManagedService {
	void init(ServiceEnv env) throws JException;

	void start();

	void stop();

	/**
	 * Null for a default service.
	 */
	ServiceSummary getSummary();

	String getType();
}
