package jet.rptservice.api;

/**
 * Plain stand-in for the report engine: the environment a running engine belongs to (the
 * service's engine); the engine hands it back to the callbacks it makes.
 */
public interface EngineEnv {
}
