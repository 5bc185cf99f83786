package jet;

/**
 * Plain stand-in for the report server host: the checked exception its services may throw,
 * e.g. from ManagedService.init.
 */
public class JException extends Exception {
	private static final long serialVersionUID = 1L;

	public JException(String message, Throwable cause) {
		super(message, cause);
	}
}
