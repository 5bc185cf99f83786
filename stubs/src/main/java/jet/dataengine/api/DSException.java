package jet.dataengine.api;

/**
 * Plain stand-in for the report engine: a failure of the data layer (a query that cannot be built or run).
 */
public class DSException extends jet.JException {
	private static final long serialVersionUID = 1L;

	public DSException(String message) {
		super(message, null);
	}

	public DSException(String message, Throwable cause) {
		super(message, cause);
	}
}
