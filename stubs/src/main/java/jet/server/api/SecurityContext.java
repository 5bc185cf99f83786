package jet.server.api;

/**
 * Plain stand-in for the report server host: who a query runs for (user and roles).
 */
public interface SecurityContext {
}
