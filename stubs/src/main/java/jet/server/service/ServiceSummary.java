package jet.server.service;

/**
 * Plain stand-in for the report server host: the description a non-default service gives of
 * itself. The project's services return null (default service); nothing is read from it.
 */
public class ServiceSummary {
}
